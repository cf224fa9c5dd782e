/*
 * Maps a day count to a level by threshold; forDays scans the entries in declaration order, so
 * they must stay sorted by ascending dayCount.
 */
package model

import tech.torbevik.dwa.app.R

/**
 * The 11 levels a run of days reaches, as the GameLevel table is seeded: [level] 1..11 and the day
 * count [dayCount] from which it holds.
 */
enum class Level(val level: Int, val dayCount: Int, val titleRes: Int, val iconRes: Int) {
    /**
     * NEWBIE starts at 0, so any non-negative count finds at least one level.
     */
    NEWBIE(1, 0, R.string.level_newbie, R.drawable.ic_level_1),
    APPRENTICE(2, 1, R.string.level_apprentice, R.drawable.ic_level_2),
    INITIATED(3, 3, R.string.level_initiated, R.drawable.ic_level_3),
    TRAINED(4, 7, R.string.level_trained, R.drawable.ic_level_4),
    ABLE(5, 14, R.string.level_able, R.drawable.ic_level_5),
    COMPETENT(6, 21, R.string.level_competent, R.drawable.ic_level_6),
    ADEPT(7, 30, R.string.level_adept, R.drawable.ic_level_7),
    EXPERIENCED(8, 60, R.string.level_experienced, R.drawable.ic_level_8),
    PROFICIENT(9, 90, R.string.level_proficient, R.drawable.ic_level_9),
    SPECIALIST(10, 182, R.string.level_specialist, R.drawable.ic_level_10),
    INSPIRING(11, 365, R.string.level_inspiring, R.drawable.ic_level_11);

    /**
     * Example: for 10 days, NEWBIE through TRAINED qualify and the last of them, TRAINED, is
     * returned; 365 or more gives INSPIRING.
     */
    companion object {
        /** The highest level whose day count is reached; the first level below 0 days. */
        @JvmStatic
        fun forDays(days: Int): Level = values().lastOrNull { it.dayCount <= days } ?: NEWBIE
    }
}
