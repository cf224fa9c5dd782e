/*
 * Mutable holder pairing a level's id and name with its levelImg64 string.
 */
package tech.torbevik.dwa.app.architecture.model

class LevelData(
    var levelId: Int,
    var levelName: String,
    var levelImg64: String
)
