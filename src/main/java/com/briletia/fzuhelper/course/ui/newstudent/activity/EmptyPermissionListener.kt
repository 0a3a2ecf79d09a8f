package com.briletia.fzuhelper.course.ui.newstudent.activity

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Permission listener that ignores the answer; a rationale request just continues the request.
 */
class EmptyPermissionListener : PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse) {}
    override fun onPermissionDenied(response: PermissionDeniedResponse) {}
    /**
     * No rationale is shown; the request goes on to the system dialog.
     */
    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest,
        token: PermissionToken
    ) {
        token.continuePermissionRequest()
    }
}
