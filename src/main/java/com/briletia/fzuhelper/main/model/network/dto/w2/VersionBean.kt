package com.briletia.fzuhelper.main.model.network.dto.w2

/**
 * 服务器获取的版本信息
 */
data class VersionBean(
        /**
         * 最新版本号
         */
        var version: String,
        var onekey: Boolean,
        var code: String,
        /**
         * 下载链接
         */
        var url: String,
        /**
         * 最新特性
         */
        var feature: String
)
