package app.login

/** HUAWEI sign-in settings; the HUAWEI button signs in through the Google handler (ConfigRegistry). */
class HuaweiConfig : AuthProvider()
