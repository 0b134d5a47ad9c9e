/*
 * Screen that embeds UserBindFragment from its layout and is titled with the edit-password string;
 * the back image closes it, activity results are passed to the fragment, and start opens it.
 */
package com.galvivo.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.galvivo.base.BaseActivity

class UserBindActivity : BaseActivity(), View.OnClickListener {

    private var bindFragment: UserBindFragment? = null

    override fun getLayoutId() = R.layout.user_bind_activity


    override fun initView(savedInstanceState: Bundle?) {

        // The fragment comes from the layout, so it is found by id rather than added here; it
        // stays null if absent.
        bindFragment = supportFragmentManager.findFragmentById(R.id.fragment_bind) as UserBindFragment?
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.edit_pwd)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relays results to the embedded fragment, and is skipped when the fragment was not found.
        bindFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.image_back) {
            finish()
        }
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, UserBindActivity::class.java)
            context.startActivity(intent)
        }


    }
}
