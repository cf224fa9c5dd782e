/*
 * Both stores are typed Any?, so readers must cast them and handle null.
 */
package app.upload

/** The event uploader: its event store and its metrics store. */
interface Uploader {
    val eventStore: Any?
    val metricsStore: Any?
}
