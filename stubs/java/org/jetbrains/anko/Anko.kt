// Stand-in for the Anko library (org.jetbrains.anko, not served by any reachable registry):
// only the members this project calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

fun View.onClick(l: (View?) -> Unit) = setOnClickListener { v -> l(v) }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

fun Context.toast(text: CharSequence): Toast = Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        Intent(this, T::class.java).putExtraPairs(params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentFor<T>(*params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(intentFor<T>(*params), requestCode)

/** Puts each pair's value with the putExtra overload of its type. */
@PublishedApi
internal fun Intent.putExtraPairs(params: Array<out Pair<String, Any?>>): Intent {
    for ((name, value) in params) {
        // A value of an unsupported type throws IllegalArgumentException here, whereas Anko throws
        // its own AnkoException.
        when (value) {
            null -> putExtra(name, null as Serializable?)
            is Int -> putExtra(name, value)
            is Long -> putExtra(name, value)
            is Short -> putExtra(name, value)
            is Byte -> putExtra(name, value)
            is Char -> putExtra(name, value)
            is Float -> putExtra(name, value)
            is Double -> putExtra(name, value)
            is Boolean -> putExtra(name, value)
            is String -> putExtra(name, value)
            is CharSequence -> putExtra(name, value)
            is Bundle -> putExtra(name, value)
            is Parcelable -> putExtra(name, value)
            is Serializable -> putExtra(name, value)
            else -> throw IllegalArgumentException("Intent extra $name has unsupported type ${value.javaClass.name}")
        }
    }
    return this
}
