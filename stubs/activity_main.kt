// Stand-in for the synthetic views that the Android Gradle build makes.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.webkit.WebView
import com.fenvidor.testing.R

val Activity.webView get() = findViewById<WebView>(R.id.webView)!!
