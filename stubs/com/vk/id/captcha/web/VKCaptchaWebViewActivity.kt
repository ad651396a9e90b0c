// Stand-in for VK ID SDK's captcha screen, com.vk.id.captcha.web.VKCaptchaWebViewActivity
// (com.vk.id captcha module). The project only names it as the activity whose transition
// app.dialog.ApiCompatHelpers overrides (Activity.overrideActivityTransition); the stand-in's
// sign-in never asks for a captcha, so nothing starts it.
package com.vk.id.captcha.web

import android.app.Activity

class VKCaptchaWebViewActivity : Activity()
