/*
 * RxJava consumer that casts each emitted item to Dmt and hands it to MainActivity.openLink, with
 * a title built from the gateway number given at construction.
 */
package app.listeners;

import com.norlevel.agent.activities.MainActivity;
import com.norlevel.agent.models.Dmt;
import io.reactivex.functions.Consumer;

/**
 * Passes a DMT response to MainActivity, labelled with the gateway number.
 */
public final class DmtResponseConsumer implements Consumer {

    public final int caseIndex; // both cases behave the same
    public final MainActivity activity;
    public final int gatewayId;

    public DmtResponseConsumer(MainActivity activity, int gatewayId, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
        this.gatewayId = gatewayId;
    }

    @Override
    public void accept(Object obj) {
        switch (caseIndex) {
            case 0: {
                // The cast assumes the upstream emits Dmt objects; any other type throws
                // ClassCastException here.
                Dmt dmt = (Dmt) obj;
                // For gatewayId 2 the title passed is "DMR Gateway 2".
                activity.openLink(dmt, "DMR Gateway " + gatewayId);
                break;
            }

            default: {
                Dmt dmt = (Dmt) obj;
                activity.openLink(dmt, "DMR Gateway " + gatewayId);
                break;
            }
        }
    }
}
