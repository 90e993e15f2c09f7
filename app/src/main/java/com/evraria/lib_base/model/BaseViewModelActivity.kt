/*
 * Base activity that inflates a view binding, applies status bar settings and creates its model,
 * then hands off to initView so subclasses can use binding and model there.
 */
package com.evraria.lib_base.model

import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.kongzue.dialogx.dialogs.WaitDialog

abstract class BaseViewModelActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    protected lateinit var binding: VB
    protected lateinit var model: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createViewBinding()
        setContentView(binding.root)
        window.statusBarColor = initBarColor()
        binding.root.fitsSystemWindows = initFitsSystemWindows()
        // When the content does not fit the system windows, the status bar is made transparent so
        // the layout draws under it.
        if (!initFitsSystemWindows()) BarUtils.transparentStatusBar(this)
        model = createViewModel()
        initView()
    }

    protected abstract fun createViewBinding(): VB

    protected abstract fun createViewModel(): VM

    protected abstract fun initView()

    protected open fun initBarColor(): Int = Color.parseColor("#1450A0")

    protected open fun initFitsSystemWindows(): Boolean = true

    fun toastShort(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showLoadingDialog() {
        WaitDialog.show(this, "")
    }

    fun hideLoadingDialog() {
        WaitDialog.dismiss()
    }

    fun setDialogProgress(progress: Int) {
        // Progress is a percentage: 40 shows "40%" and passes 0.4.
        WaitDialog.show(this, "$progress%", progress / 100f)
    }

    /**
     * Overloads Activity.getString(Int) by parameter type; returns null when the extra is absent.
     */
    fun getString(key: String): String? = intent.getStringExtra(key)
}
