/*
 * Hosts one WebView that loads the start address held in `url`, with JavaScript, DOM storage, zoom
 * and caching turned on. A WebViewClient takes over every navigation: tel:, alipays: and weixin:
 * links are handed to an outside app through an ACTION_VIEW intent, payment-host links are
 * reloaded with a Referer, and all others load in place. The back key walks the WebView history
 * but stops short of the start page. A background thread started at the end of onCreate opens
 * activity_Guide only on first launch, tracked by a "count" preference, while MobclickAgent calls
 * bracket the visible lifetime.
 */
package com.fenvidor.testing

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.umeng.analytics.MobclickAgent

import org.json.JSONObject

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Start page; onKeyDown also compares history entries against it, so back navigation never
    // lands on it again.
    var url ="http://csm.shop.example/?ac=xmfx"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val setting = webView.settings
        setting.setUseWideViewPort(true)
        setting.setLoadWithOverviewMode(true)
        setting.setJavaScriptCanOpenWindowsAutomatically(true)
        setting.setJavaScriptEnabled(true)
        setting.setBuiltInZoomControls(true)
        setting.setDisplayZoomControls(false)
        setting.setAllowFileAccess(true)
        setting.setAppCacheEnabled(true)
        setting.setDomStorageEnabled(true)

        webView.setVerticalScrollBarEnabled(false)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null)
        webView.setBackgroundColor(ContextCompat.getColor(this,android.R.color.transparent))
        webView.setBackgroundResource(R.drawable.kaiji)
        webView.loadUrl(url)


            //微信支付的不同处理
            if(url.startsWith("weixin:")){

                // On 4.4.3 and 4.4.4 the Referer comes from the base URL of a small page whose
                // script redirects; JSONObject.quote turns the target into an escaped JavaScript
                // string literal.
                if ("4.4.3" != Build.VERSION.RELEASE && "4.4.4" != Build.VERSION.RELEASE) {
                    val extraHeaders= mutableMapOf<String,String>()
                    extraHeaders.put("Referer","http://m.shop.example")
                    webView.loadUrl(url,extraHeaders)
                } else {
                    webView.loadDataWithBaseURL("http://m.shop.example","<script>window.location.href="+JSONObject.quote(url)+";</script>","text/html","utf-8",null)
                }
            }

        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView loading the link itself, so each branch below must
            // start the load or hand the link off.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Log.e("urll",url)
                try {
                    // 处理支付宝和电话
                    if(url.startsWith("tel:")||url.startsWith("alipays:")){
                        val intent = Intent(Intent.ACTION_VIEW,Uri.parse(url))
                        this@MainActivity.startActivity(intent)
                        return true
                    }else if(url.startsWith("weixin:")){ //处理微信
                        val intent = Intent(Intent.ACTION_VIEW,Uri.parse(url))
                        this@MainActivity.startActivity(intent)
                        return true
                    }
                }catch (e:Exception){
                    // startActivity throws when no installed app handles the scheme; the link is
                    // then dropped instead of being loaded as a web page.
                    return true
                }
                //微信支付的不同处理
                if(url.startsWith("https://wx.tenpay.com")) {
                    // Same version split as in onCreate, but using the www host as the Referer.
                    if ("4.4.3" != Build.VERSION.RELEASE && "4.4.4" != Build.VERSION.RELEASE) {
                        val extraHeaders= mutableMapOf<String,String>()
                        extraHeaders.put("Referer","http://www.shop.example")
                        webView.loadUrl(url,extraHeaders)
                    } else {
                        webView.loadDataWithBaseURL("http://www.shop.example","<script>window.location.href="+JSONObject.quote(url)+";</script>","text/html","utf-8",null)
                    }
                }else{
                    webView.loadUrl(url)
                    Log.e("url2",url)
                }

                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling aborts any load whose certificate check fails, so such pages stay
                // blank.
                handler?.cancel()
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

        }
        // run sleeps for 1.5 s, so it runs on its own thread to keep onCreate from blocking.
        Thread { run() }.start()

    }

    /***
     * 覆写返回事件，按返回键时返回上一次浏览的页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.canGoBack()) {
                return super.onKeyDown(keyCode, event)
            }
            val webbackForwardList = webView.copyBackForwardList()
            // Example: history [start, A] with currentIndex 1 gives item 0, which equals url, so
            // this falls through to super and the activity closes.
            if (webbackForwardList.currentIndex > 0) {
                val item = webbackForwardList.getItemAtIndex(webbackForwardList.currentIndex - 1)
                if (item.url != url) {
                    webView.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Must stay paired with the onPause call so the session length is counted.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    // First launch reads count 0 and opens the guide; it then writes 1, so later launches skip it;
    // commit writes synchronously on this background thread.
    fun run(){

        try {
            Thread.sleep(1500) //进入该判断前，先让其休眠1.5秒
            val settings = this.getSharedPreferences("count", MODE_PRIVATE)
            val count = settings.getInt("count", 0)
            if (count == 0) {
                val i = Intent()
                i.setClass(this, activity_Guide::class.java)
                this.startActivity(i)
            }

            val editor = settings.edit()
            editor.putInt("count", 1)
            editor.commit()
        } catch (e: InterruptedException) {

        }
    }
}
