package com.briletia.fzuhelper.main.model.network.dto.w2

/**
 * 工具箱横幅信息
 */
data class ToolboxBannerBean(
        /**
         * 图片地址
         */
        var imageUrl: String,
        /**
         * 跳转链接
         */
        var link: String
)
