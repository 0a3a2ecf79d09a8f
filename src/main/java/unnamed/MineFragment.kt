package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.briletia.fzuhelper.main.module.settings.activity.CollectedInfoActivity
import com.briletia.fzuhelper.main.module.settings.activity.NewChangePasswordActivity
import com.briletia.fzuhelper.main.module.settings.activity.NewSettingsActivity
import com.briletia.fzuhelper.main.module.settings.activity.PermissionsActivity
import com.briletia.fzuhelper.main.module.user.activity.UserInfoDetailActivity
import com.helper.west2ol.fzuhelper.R

/**
 * 我的: the student's name and number, and the rows that open the account's own screens (profile,
 * password, collected information, permissions) and the settings.
 */
class MineFragment : BaseFragment() {

    override fun initView(savedInstanceState: Bundle?) {
        showUser()
        requireView().findViewById<TextView>(R.id.mine_profile).setOnClickListener {
            startActivityForResult(Intent(requireContext(), UserInfoDetailActivity::class.java), REQUEST_USER_INFO)
        }
        mapOf(
            R.id.mine_password to NewChangePasswordActivity::class.java,
            R.id.mine_collected_info to CollectedInfoActivity::class.java,
            R.id.mine_permissions to PermissionsActivity::class.java,
            R.id.mine_settings to NewSettingsActivity::class.java,
        ).forEach { (row, screen) ->
            requireView().findViewById<TextView>(row).setOnClickListener { startActivity(Intent(requireContext(), screen)) }
        }
    }

    private fun showUser() {
        requireView().findViewById<TextView>(R.id.mine_name).text = DataManager.getUserName()
        requireView().findViewById<TextView>(R.id.mine_number).text = DataManager.getAccount()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK: the profile was changed there
        if (requestCode == REQUEST_USER_INFO && resultCode == Activity.RESULT_OK) showUser()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment

    companion object {
        private const val REQUEST_USER_INFO = 1

        fun instance(): MineFragment = MineFragment()
    }
}
