/*
 * Fills blank stored client ids before module setup. A blank advertising id gets a fixed value and
 * a blank internal id gets a random UUID, then the TortaFen modules are initialized.
 */
package tortafen.octomobsdk

import java.util.UUID
import tortafen.octomobsdk.shared.PrefUser

internal class ModulesInitializer(internal val mob: TortaFen){

    fun initialize(){
        if(PrefUser.adverstingClientId.isNullOrBlank()){
            PrefUser.adverstingClientId = "00000000-0000-0000-0000-000000000000"
        }

        // Generate an internal client id if none is stored yet
        if(PrefUser.internalClientId.isNullOrBlank()) {
            PrefUser.internalClientId = UUID.randomUUID().toString()
        }


        mob.initModules()
    }
}
