package channels

import com.google.firebase.remoteconfig.ConfigUpdate
import kotlinx.coroutines.channels.ProducerScope

/** The channel scope that the remote configuration's changes are sent into. */
typealias UpdateChannelScope = ProducerScope<ConfigUpdate>
