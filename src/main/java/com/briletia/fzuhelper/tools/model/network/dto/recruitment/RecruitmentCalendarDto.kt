/*
 * Models a response with a success flag, a list of keynote entries and a count that is stored as
 * given, not checked against the list size.
 */
package com.briletia.fzuhelper.tools.model.network.dto.recruitment

data class RecruitmentCalendarDto(
    var success: Boolean,
    var zhaopinhui_keynoteList: List<ZhaopinhuiKeynote>,
    var zph_kn_count: Int
) {
    /**
     * Every field is a String, times included, and only place may be null.
     */
    data class ZhaopinhuiKeynote(
        var airkey_online_terrace: String,
        var airkey_type: String,
        var id: String,
        var place: String?,
        var start_time: String,
        var starttime: String,
        var time: String,
        var title: String,
        var titleval: String,
        var zphval: String
    )
}
