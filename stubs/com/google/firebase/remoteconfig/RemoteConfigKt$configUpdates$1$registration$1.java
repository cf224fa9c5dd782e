// Stand-in for Firebase Remote Config's configUpdates flow listener (com.google.firebase.remoteconfig): hands each
// configuration change on to the flow's channel.
package com.google.firebase.remoteconfig;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class RemoteConfigKt$configUpdates$1$registration$1 {
    private RemoteConfigKt$configUpdates$1$registration$1() {
    }

    public static void a(ProducerScope<? super ConfigUpdate> scope, ConfigUpdate configUpdate) {
        ChannelsKt.trySendBlocking(scope, configUpdate);
    }
}
