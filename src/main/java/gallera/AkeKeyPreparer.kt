package gallera

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

object AkeKeyPreparer {

    @JvmStatic
    fun prepareAkeKey(key: SetupAkeKey) {
        key.bl006Cl006Cl006C006C()
        // makes sure the setup object is loaded before the key is handed over
        AkeSetup.Defaults
        AkeKeyHandler.handleKey(key)
    }
}
