/*
 * Form for entering a new password twice, where two eye icons toggle whether each field shows its
 * text. On submit, validateInput copies both fields into the password fields and throws a
 * BaseException on the first broken rule, which submitBind shows as a toast. Otherwise submitBind
 * shows loading on the StatefulLayout and sends the password through UserProvider. Both callbacks
 * hide the loading, and code 200 shows success and finishes the host activity.
 */
package com.galvivo.user

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.galvivo.base.BaseFragment
import com.galvivo.exception.BaseException
import com.galvivo.net.BaseResult
import com.galvivo.net.OnHttpListener
import com.galvivo.user.net.UserModel
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.CommonToast

class UserBindFragment : BaseFragment(), View.OnClickListener {

    /**
     * Filled by validateInput and read by submitBind when sending, so validation must run before
     * the request.
     */
    private var password: String? = null
    private var rePassword: String? = null

    override fun getLayoutId() = R.layout.user_bind_fragment

    override fun initView() {
        UserProvider.getInstance().userInfo
        view?.findViewById<Button>(R.id.tv_btn_login)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_pwd_type)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_pwd_type_2)?.setOnClickListener(this)
    }

    private fun togglePasswordVisible(imageView: ImageView, editText: EditText) {
        // The selected state means visible: selected shows ic_pwd_0 and adds the visible-password
        // variation, while unselected shows ic_pwd_1 and masks the text.
        imageView.isSelected = !imageView.isSelected
        imageView.setImageResource(if (imageView.isSelected) R.mipmap.ic_pwd_0 else R.mipmap.ic_pwd_1)
        if (imageView.isSelected) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // update cursor to end
        val editable = editText.text
        // Changing the input type can move the caret, so it is placed back after the last
        // character.
        if (editable != null) {
            editText.setSelection(editable.length)
        }
    }

    @Throws(BaseException::class)
    private fun validateInput() {
        var editText = view?.findViewById<EditText>(R.id.edit_pass)
        password = editText?.text.toString()
        editText = view?.findViewById<EditText>(R.id.edit_reepass)
        rePassword = editText?.text.toString()
        // The rules run in order and stop at the first failure. An empty first field uses its hint
        // as the message. The length must then be 6 to 12 inclusive, so 5 characters fails and 12
        // passes. Next, the second field must not be empty, and finally both must match.
        if (TextUtils.isEmpty(password)) {
            throw BaseException(view?.findViewById<EditText>(R.id.edit_pass)?.hint.toString())
        } else if (password!!.length < 6) {
            throw BaseException("密码不能小于6位")
        } else if (password!!.length > 12) {
            throw BaseException("密码不能大于12位")
        } else if (TextUtils.isEmpty(rePassword)) {
            throw BaseException(view?.findViewById<EditText>(R.id.edit_reepass)?.hint.toString())
        } else if (!TextUtils.equals(password, rePassword)) {
            throw BaseException("两次输入的密码不一致！")
        }

    }

    private fun submitBind() {
        try {
            validateInput()
            view?.findViewById<StatefulLayout>(R.id.layout_state)?.showLoading()
            // Only the password is passed; the other two arguments are null.
            UserProvider.getInstance().requestBindPassword(null, password, null, object : OnHttpListener<BaseResult<UserModel>>() {

                override fun onData(response: BaseResult<UserModel>?) {
                    view?.findViewById<StatefulLayout>(R.id.layout_state)?.hideLoading()
                    if (response?.code == 200) {
                        CommonToast.getInstance().showSuccess("修改成功！")
                        activity?.finish()
                    } else {
                        // Any code other than 200, including a null response, throws an exception
                        // with the server msg or a fallback text.
                        throw Exception(if (response?.msg != null) response.msg else "修改失败，请稍后再试！")
                    }
                }

                override fun handleError(e: Throwable): Boolean {
                    CommonToast.getInstance().showError(e.message)
                    view?.findViewById<StatefulLayout>(R.id.layout_state)?.hideLoading()
                    return true
                }

            })
        } catch (e: BaseException) {
            // Only validation failures are caught here; the request's outcomes are handled in its
            // callbacks.
            CommonToast.showToast(e.message)
        }

    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.tv_btn_login -> submitBind()
            R.id.iv_pwd_type -> {
                val iv = view?.findViewById<ImageView>(R.id.iv_pwd_type)!!
                val et = view?.findViewById<EditText>(R.id.edit_pass)!!
                togglePasswordVisible(iv, et)
            }
            R.id.iv_pwd_type_2 -> {
                val iv = view?.findViewById<ImageView>(R.id.iv_pwd_type_2)!!
                val et = view?.findViewById<EditText>(R.id.edit_reepass)!!
                togglePasswordVisible(iv, et)
            }
            else -> {}

        }
    }
}
