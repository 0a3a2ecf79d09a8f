package com.briletia.fzuhelper.course.ui.newstudent.activity

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Permission listener that ignores every permission callback.
 */
class EmptyPermissionListener : PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse) {}
    override fun onPermissionDenied(response: PermissionDeniedResponse) {}
    /**
     * The token is neither continued nor cancelled, so no rationale is shown.
     */
    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest,
        token: PermissionToken
    ) {
    }
}
