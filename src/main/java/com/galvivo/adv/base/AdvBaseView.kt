/*
 * Base ad view that forwards the host Activity's lifecycle to overridable hooks and reports its
 * first usable size once. On attach it observes the Activity's Lifecycle when the context is a
 * FragmentActivity, or registers Activity lifecycle callbacks for a plain Activity on Android Q
 * and later. Detaching undoes the same subscription. Both routes end in the same empty open hooks,
 * so a subclass overrides onCreate through onDestroy once. A Lifecycle observer added late is
 * replayed the events up to the current state, while registered callbacks only see events after
 * registration.
 */
package com.galvivo.adv.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galvivo.base.BaseLayout

abstract class AdvBaseView : BaseLayout, LifecycleObserver {
    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
     open fun onResume(){

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
     open fun onStart(){

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
     open fun onStop(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
     open fun onDestroy(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
     open fun onCreate(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
     open fun onPause(){

    }

    /**
     * Used only for a plain Activity on API 29+, where Activity.registerActivityLifecycleCallbacks
     * exists; each Activity event maps to the hook the Lifecycle route uses, and save-state is
     * ignored.
     */
    private val mCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            onCreate()
        }
        override fun onActivityStarted(activity: Activity) {
            onStart()
        }
        override fun onActivityResumed(activity: Activity) {
            onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            onPause()
        }

        override fun onActivityStopped(activity: Activity) {
            onStop()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            onDestroy()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val con = context
        if(con!= null){
            // Branches are tried in order; AppCompatActivity is a FragmentActivity, so the first
            // two do the same. A plain Activity below Q gets no forwarding.
            when(con){
                is AppCompatActivity->{
                    con.lifecycle.addObserver(this)
                }
                is FragmentActivity->{
                    con.lifecycle.addObserver(this)
                }
                is Activity->{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        con.registerActivityLifecycleCallbacks(mCallback)
                    }
                }
                else ->{
                    //不做任何处理
                }
            }
        }


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val con = context
        if(con!= null){
            // Mirrors the attach branches so the same observer or the same mCallback object is
            // removed, keeping registration and release paired.
            when(con){
                is AppCompatActivity->{
                    con.lifecycle.removeObserver(this)
                }
                is FragmentActivity->{
                    con.lifecycle.removeObserver(this)
                }
                is Activity->{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        con.unregisterActivityLifecycleCallbacks(mCallback)
                    }
                }
                else ->{
                    //不做任何处理
                }
            }
        }
    }
    /**
     * Stays true after the first positive size, so later resizes, even to 0x0 and back, never call
     * onSizeReady again.
     */
    private var sizeInitialized = false
    open fun onSizeReady(width:Int,height: Int){

    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a change to 0x0 is skipped; a later change to 320x0 passes because one side is
        // positive, calling onSizeReady(320, 0).
        if (w >  0 || h > 0) {
            if(!sizeInitialized){
                onSizeReady(w,h)
            }
            sizeInitialized = true
        }
    }
}
