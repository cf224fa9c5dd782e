/*
 * Creates, drops and checks the SQLite schema of an eight-table Room database, and runs the hooks
 * Room calls when it opens or migrates that database. createAllTables builds each table with its
 * indexes and writes an identity hash into room_master_table. That hash is the same string as the
 * first of the two strings passed to RoomOpenDelegate. onOpen turns on foreign key enforcement
 * before passing the connection to the database's invalidation tracker, and onPreMigrate removes
 * certain triggers before a migration. onValidateSchema rebuilds, table by table, the description
 * that the CREATE statements imply and compares it with what C0.n_2.a returns for the live
 * connection, so createAllTables and onValidateSchema must be edited together.
 */
package app.database

import C0.m_2

import androidx.room.RoomOpenDelegate

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import C0.a

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl


/**
 * Shadowing is allowed because onValidateSchema redeclares _foreignKeys, _indices and _existing
 * in each nested branch, once per checked table.
 */
@Suppress("NAME_SHADOWING")
class AppDatabaseSchemaDelegate(@JvmField val database: AppDatabase_Impl) : RoomOpenDelegate(
    8,
    "9b406dee4cb005a2564541e8d4cddd8f",
    "b3d4f348dbdec35e2fa23d5b3a922f74"
) {
    /**
     * Runs one statement per table or index, each guarded by IF NOT EXISTS, so on a connection
     * that already has some of them those are skipped rather than failing. Counter and Goal
     * reference each other, so no order can create both parents first. SQLite accepts a foreign
     * key that names a table created later, which is why Counter can come before Goal here.
     */
    override fun createAllTables(db: SQLiteConnection) {
        // GoalId has no NOT NULL, so a Counter row may hold no goal. SQLite does not check a NULL
        // foreign key against Goal.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Counter` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId` INTEGER, `StartDate` TEXT, `EndDate` TEXT, `Counter` INTEGER NOT NULL, `Record` INTEGER NOT NULL, `EndComment` TEXT, `Paused` INTEGER NOT NULL, `Stopped` INTEGER NOT NULL, FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Counter_GoalId` ON `Counter` (`GoalId`)")
        // GameLevel, GoalType and NotificationType declare Id as a plain primary key without
        // AUTOINCREMENT, unlike the other five tables, so their rows are inserted with explicit
        // ids or plain rowid assignment.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GameLevel` (`Id` INTEGER NOT NULL, `Name` TEXT, `DaysCount` INTEGER NOT NULL, PRIMARY KEY(`Id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `GameLevelHistory` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId` INTEGER NOT NULL, `CounterId` INTEGER, `GameLevelId` INTEGER NOT NULL, `EventDate` TEXT, FOREIGN KEY(`GameLevelId`) REFERENCES `GameLevel`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`CounterId`) REFERENCES `Counter`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GameLevelHistory_GoalId` ON `GameLevelHistory` (`GoalId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GameLevelHistory_CounterId` ON `GameLevelHistory` (`CounterId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_GameLevelHistory_GameLevelId` ON `GameLevelHistory` (`GameLevelId`)")
        // Order is an SQL keyword and is legal as a column name here only because it is quoted in
        // backticks. Any new statement that touches it needs the same quoting.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Goal` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CurrentCounterId` INTEGER NOT NULL, `RecordCounterId` INTEGER NOT NULL, `GoalTypeId` INTEGER NOT NULL, `Title` TEXT, `Description` TEXT, `CreationDate` TEXT, `Favorite` INTEGER NOT NULL, `Archived` INTEGER NOT NULL, `Order` INTEGER NOT NULL, `Paused` INTEGER NOT NULL, `LastMilestoneNotificationDate` TEXT, `Stopped` INTEGER NOT NULL, FOREIGN KEY(`CurrentCounterId`) REFERENCES `Counter`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`RecordCounterId`) REFERENCES `Counter`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`GoalTypeId`) REFERENCES `GoalType`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Goal_CurrentCounterId` ON `Goal` (`CurrentCounterId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Goal_RecordCounterId` ON `Goal` (`RecordCounterId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Goal_GoalTypeId` ON `Goal` (`GoalTypeId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `GoalType` (`Id` INTEGER NOT NULL, `Name` TEXT, PRIMARY KEY(`Id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NotificationTypeId` INTEGER NOT NULL, `GoalId` INTEGER NOT NULL, `Clicked` INTEGER NOT NULL, `CreationDate` TEXT, `Description` TEXT, `Detail` TEXT, FOREIGN KEY(`NotificationTypeId`) REFERENCES `NotificationType`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Notification_NotificationTypeId` ON `Notification` (`NotificationTypeId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Notification_GoalId` ON `Notification` (`GoalId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationType` (`Id` INTEGER NOT NULL, `Name` TEXT, PRIMARY KEY(`Id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId` INTEGER, `EventDate` TEXT, `Comment` TEXT, FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Note_GoalId` ON `Note` (`GoalId`)")
        // The row with id 42 is replaced rather than added, so running createAllTables again still
        // leaves a single identity row. Its hash must equal the first string given to
        // RoomOpenDelegate, so changing the schema means changing both.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9b406dee4cb005a2564541e8d4cddd8f')")
    }

    /**
     * Drops only the eight entity tables and leaves room_master_table. SQLite removes each table's
     * indexes together with the table. IF EXISTS lets this run even when some tables are already
     * gone.
     */
    override fun dropAllTables(db: SQLiteConnection) {
        db.execSQL("DROP TABLE IF EXISTS `Counter`")
        db.execSQL("DROP TABLE IF EXISTS `GameLevel`")
        db.execSQL("DROP TABLE IF EXISTS `GameLevelHistory`")
        db.execSQL("DROP TABLE IF EXISTS `Goal`")
        db.execSQL("DROP TABLE IF EXISTS `GoalType`")
        db.execSQL("DROP TABLE IF EXISTS `Notification`")
        db.execSQL("DROP TABLE IF EXISTS `NotificationType`")
        db.execSQL("DROP TABLE IF EXISTS `Note`")
    }

    /**
     * Left empty, so nothing runs after table creation beyond what createAllTables already did.
     */
    override fun onCreate(db: SQLiteConnection) {}

    override fun onOpen(db: SQLiteConnection) {
        db.execSQL("PRAGMA foreign_keys = ON")
        database.initInvalidationTracker(db)
    }

    /**
     * Left empty, so nothing runs after a migration.
     */
    override fun onPostMigrate(db: SQLiteConnection) {}

    /**
     * Collects every trigger name first, and use closes the statement before any DROP runs, so the
     * schema is never changed while sqlite_master is still being stepped through. With no triggers
     * the list stays empty and nothing is dropped.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        val list = ArrayList<String>()
        val cursor = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'")
        cursor.use {
            while (cursor.step()) {
                // Index 0 is name, the only column the query selects.
                list.add(cursor.getText(0))
            }
        }
        for (triggerName in list) {
            // Only trigger names starting with "room_fts_content_sync_" are dropped.
            // Any other trigger is left in place.
            if (triggerName.startsWith("room_fts_content_sync_")) {
                // IF EXISTS means that a trigger listed earlier but already gone causes no error.
                connection.execSQL("DROP TRIGGER IF EXISTS $triggerName")
            }
        }
    }

    // Compares the expected schema of each entity with the one found in the database.
    override fun onValidateSchema(db: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // _columns holds the column descriptions. Its capacity is the
        // column count, 9 for Counter. The third argument is true exactly for the columns declared
        // NOT NULL. The fourth is 1 only for Id, the primary key. Both must stay in step with the
        // CREATE statements in createAllTables.
        var _columns = HashMap<String, C0.k_2>(9)
        _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
        _columns.put("GoalId", C0.k_2("GoalId", "INTEGER", false, 0, null, 1))
        _columns.put("StartDate", C0.k_2("StartDate", "TEXT", false, 0, null, 1))
        _columns.put("EndDate", C0.k_2("EndDate", "TEXT", false, 0, null, 1))
        _columns.put("Counter", C0.k_2("Counter", "INTEGER", true, 0, null, 1))
        _columns.put("Record", C0.k_2("Record", "INTEGER", true, 0, null, 1))
        _columns.put("EndComment", C0.k_2("EndComment", "TEXT", false, 0, null, 1))
        _columns.put("Paused", C0.k_2("Paused", "INTEGER", true, 0, null, 1))
        _columns.put("Stopped", C0.k_2("Stopped", "INTEGER", true, 0, null, 1))
        val _foreignKeys = HashSet<C0.l_2>(1)
        _foreignKeys.add(C0.l_2("Goal", "RESTRICT", "NO ACTION", listOf("GoalId"), listOf("Id")))
        val _indices = HashSet<m_2>(1)
        // false matches the plain CREATE INDEX in createAllTables, which has no UNIQUE. Its one column is listed
        // with "ASC".
        _indices.add(m_2("index_Counter_GoalId", false, listOf("GoalId"), listOf("ASC")))
        var _info = C0.n_2("Counter", _columns, _foreignKeys, _indices)
        val _existing = C0.n_2.a(db, "Counter")
        // The check stops at the first table whose expected and found descriptions differ and
        // returns false with both printed; later tables are not examined. For example, if the Goal
        // table lacked Stopped, Counter, GameLevel and GameLevelHistory would pass, Goal would
        // fail, and GoalType through Note would go unchecked.
        if (_info != _existing) {
            // The message names the table first and then the entity class in parentheses, followed
            // by the expected and found descriptions on separate lines.
            return RoomOpenDelegate.ValidationResult(false, "Counter(tech.torbevik.dwa.app.architecture.model.room.entities.Counter).\n Expected:\n" + _info + "\n Found:\n" + _existing)
        } else {
            // Each later table reuses _columns and _info but declares its own _foreignKeys,
            // _indices and existing value. The capacities 3, 5, 13, 2, 7, 2 and 4 are those
            // tables' column counts.
            _columns = HashMap(3)
            _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
            _columns.put("Name", C0.k_2("Name", "TEXT", false, 0, null, 1))
            _columns.put("DaysCount", C0.k_2("DaysCount", "INTEGER", true, 0, null, 1))
            // Empty sets match the CREATE statement for GameLevel, which has no foreign key or
            // index. GoalType and NotificationType below follow the same shape.
            val _foreignKeys = HashSet<C0.l_2>(0)
            val _indices = HashSet<m_2>(0)
            _info = C0.n_2("GameLevel", _columns, _foreignKeys, _indices)
            val _existing = C0.n_2.a(db, "GameLevel")
            if (_info != _existing) {
                return RoomOpenDelegate.ValidationResult(false, "GameLevel(tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel).\n Expected:\n" + _info + "\n Found:\n" + _existing)
            } else {
                _columns = HashMap(5)
                _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                // The third argument is true here because GoalId is NOT NULL in GameLevelHistory,
                // while Counter and Note declare GoalId nullable. The flag follows each table's
                // CREATE statement, not the column name.
                _columns.put("GoalId", C0.k_2("GoalId", "INTEGER", true, 0, null, 1))
                _columns.put("CounterId", C0.k_2("CounterId", "INTEGER", false, 0, null, 1))
                _columns.put("GameLevelId", C0.k_2("GameLevelId", "INTEGER", true, 0, null, 1))
                _columns.put("EventDate", C0.k_2("EventDate", "TEXT", false, 0, null, 1))
                val _foreignKeys = HashSet<C0.l_2>(3)
                // The three entries match the three FOREIGN KEY clauses of GameLevelHistory.
                // RESTRICT and NO ACTION mirror their ON DELETE RESTRICT and ON UPDATE NO ACTION,
                // and the last list names the parent's Id column.
                _foreignKeys.add(C0.l_2("GameLevel", "RESTRICT", "NO ACTION", listOf("GameLevelId"), listOf("Id")))
                _foreignKeys.add(C0.l_2("Goal", "RESTRICT", "NO ACTION", listOf("GoalId"), listOf("Id")))
                _foreignKeys.add(C0.l_2("Counter", "RESTRICT", "NO ACTION", listOf("CounterId"), listOf("Id")))
                val _indices = HashSet<m_2>(3)
                // Each index covers one column and carries one matching "ASC" entry, so a
                // composite index would need both lists extended in the same order.
                _indices.add(m_2("index_GameLevelHistory_GoalId", false, listOf("GoalId"), listOf("ASC")))
                _indices.add(m_2("index_GameLevelHistory_CounterId", false, listOf("CounterId"), listOf("ASC")))
                _indices.add(m_2("index_GameLevelHistory_GameLevelId", false, listOf("GameLevelId"), listOf("ASC")))
                _info = C0.n_2("GameLevelHistory", _columns, _foreignKeys, _indices)
                val _existing = C0.n_2.a(db, "GameLevelHistory")
                if (_info != _existing) {
                    return RoomOpenDelegate.ValidationResult(false, "GameLevelHistory(tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory).\n Expected:\n" + _info + "\n Found:\n" + _existing)
                } else {
                    _columns = HashMap(13)
                    _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                    _columns.put("CurrentCounterId", C0.k_2("CurrentCounterId", "INTEGER", true, 0, null, 1))
                    _columns.put("RecordCounterId", C0.k_2("RecordCounterId", "INTEGER", true, 0, null, 1))
                    _columns.put("GoalTypeId", C0.k_2("GoalTypeId", "INTEGER", true, 0, null, 1))
                    _columns.put("Title", C0.k_2("Title", "TEXT", false, 0, null, 1))
                    _columns.put("Description", C0.k_2("Description", "TEXT", false, 0, null, 1))
                    _columns.put("CreationDate", C0.k_2("CreationDate", "TEXT", false, 0, null, 1))
                    _columns.put("Favorite", C0.k_2("Favorite", "INTEGER", true, 0, null, 1))
                    _columns.put("Archived", C0.k_2("Archived", "INTEGER", true, 0, null, 1))
                    // Order is given here as a plain string without backticks, because the quoting
                    // belongs only to SQL text.
                    _columns.put("Order", C0.k_2("Order", "INTEGER", true, 0, null, 1))
                    _columns.put("Paused", C0.k_2("Paused", "INTEGER", true, 0, null, 1))
                    _columns.put("LastMilestoneNotificationDate", C0.k_2("LastMilestoneNotificationDate", "TEXT", false, 0, null, 1))
                    _columns.put("Stopped", C0.k_2("Stopped", "INTEGER", true, 0, null, 1))
                    var _foreignKeys = HashSet<C0.l_2>(3)
                    // Both entries point at Counter and differ only in the child column,
                    // CurrentCounterId or RecordCounterId, just as the two Counter clauses do in
                    // the CREATE statement for Goal.
                    _foreignKeys.add(C0.l_2("Counter", "RESTRICT", "NO ACTION", listOf("CurrentCounterId"), listOf("Id")))
                    _foreignKeys.add(C0.l_2("Counter", "RESTRICT", "NO ACTION", listOf("RecordCounterId"), listOf("Id")))
                    _foreignKeys.add(C0.l_2("GoalType", "RESTRICT", "NO ACTION", listOf("GoalTypeId"), listOf("Id")))
                    var _indices = HashSet<m_2>(3)
                    // The three index names repeat those created for Goal in createAllTables.
                    // Renaming one side alone would make validation fail at this table.
                    _indices.add(m_2("index_Goal_CurrentCounterId", false, listOf("CurrentCounterId"), listOf("ASC")))
                    _indices.add(m_2("index_Goal_RecordCounterId", false, listOf("RecordCounterId"), listOf("ASC")))
                    _indices.add(m_2("index_Goal_GoalTypeId", false, listOf("GoalTypeId"), listOf("ASC")))
                    _info = C0.n_2("Goal", _columns, _foreignKeys, _indices)
                    val _existing22 = C0.n_2.a(db, "Goal")
                    if (_info != _existing22) {
                        return RoomOpenDelegate.ValidationResult(false, "Goal(tech.torbevik.dwa.app.architecture.model.room.entities.Goal).\n Expected:\n" + _info + "\n Found:\n" + _existing22)
                    } else {
                        _columns = HashMap(2)
                        _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                        _columns.put("Name", C0.k_2("Name", "TEXT", false, 0, null, 1))
                        val _foreignKeys = HashSet<C0.l_2>(0)
                        val _indices = HashSet<m_2>(0)
                        _info = C0.n_2("GoalType", _columns, _foreignKeys, _indices)
                        val _existing2 = C0.n_2.a(db, "GoalType")
                        if (_info != _existing2) {
                            return RoomOpenDelegate.ValidationResult(false, "GoalType(tech.torbevik.dwa.app.architecture.model.room.entities.GoalType).\n Expected:\n" + _info + "\n Found:\n" + _existing2)
                        } else {
                            _columns = HashMap(7)
                            _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                            // Both NotificationTypeId and GoalId are NOT NULL in Notification, so
                            // every notification row must point at an existing type and goal once
                            // foreign keys are on.
                            _columns.put("NotificationTypeId", C0.k_2("NotificationTypeId", "INTEGER", true, 0, null, 1))
                            _columns.put("GoalId", C0.k_2("GoalId", "INTEGER", true, 0, null, 1))
                            _columns.put("Clicked", C0.k_2("Clicked", "INTEGER", true, 0, null, 1))
                            _columns.put("CreationDate", C0.k_2("CreationDate", "TEXT", false, 0, null, 1))
                            _columns.put("Description", C0.k_2("Description", "TEXT", false, 0, null, 1))
                            _columns.put("Detail", C0.k_2("Detail", "TEXT", false, 0, null, 1))
                            val _foreignKeys = HashSet<C0.l_2>(2)
                            // The order of adds does not matter to the comparison beyond what the
                            // set holds, but listing them in the CREATE order keeps them easy to
                            // check against it.
                            _foreignKeys.add(C0.l_2("NotificationType", "RESTRICT", "NO ACTION", listOf("NotificationTypeId"), listOf("Id")))
                            _foreignKeys.add(C0.l_2("Goal", "RESTRICT", "NO ACTION", listOf("GoalId"), listOf("Id")))
                            val _indices = HashSet<m_2>(2)
                            _indices.add(m_2("index_Notification_NotificationTypeId", false, listOf("NotificationTypeId"), listOf("ASC")))
                            _indices.add(m_2("index_Notification_GoalId", false, listOf("GoalId"), listOf("ASC")))
                            _info = C0.n_2("Notification", _columns, _foreignKeys, _indices)
                            val _existing7 = C0.n_2.a(db, "Notification")
                            if (_info != _existing7) {
                                return RoomOpenDelegate.ValidationResult(false, "Notification(tech.torbevik.dwa.app.architecture.model.room.entities.Notification).\n Expected:\n" + _info + "\n Found:\n" + _existing7)
                            } else {
                                _columns = HashMap(2)
                                _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                                _columns.put("Name", C0.k_2("Name", "TEXT", false, 0, null, 1))
                                val _foreignKeys = HashSet<C0.l_2>(0)
                                val _indices = HashSet<m_2>(0)
                                _info = C0.n_2("NotificationType", _columns, _foreignKeys, _indices)
                                val _existing5 = C0.n_2.a(db, "NotificationType")
                                if (_info != _existing5) {
                                    return RoomOpenDelegate.ValidationResult(false, "NotificationType(tech.torbevik.dwa.app.architecture.model.room.entities.NotificationType).\n Expected:\n" + _info + "\n Found:\n" + _existing5)
                                } else {
                                    _columns = HashMap(4)
                                    _columns.put("Id", C0.k_2("Id", "INTEGER", true, 1, null, 1))
                                    // GoalId is false here because the CREATE statement for Note
                                    // omits NOT NULL. The same is true of Counter, but not of
                                    // GameLevelHistory or Notification.
                                    _columns.put("GoalId", C0.k_2("GoalId", "INTEGER", false, 0, null, 1))
                                    _columns.put("EventDate", C0.k_2("EventDate", "TEXT", false, 0, null, 1))
                                    _columns.put("Comment", C0.k_2("Comment", "TEXT", false, 0, null, 1))
                                    val _foreignKeys = HashSet<C0.l_2>(1)
                                    _foreignKeys.add(C0.l_2("Goal", "RESTRICT", "NO ACTION", listOf("GoalId"), listOf("Id")))
                                    val _indices = HashSet<m_2>(1)
                                    _indices.add(m_2("index_Note_GoalId", false, listOf("GoalId"), listOf("ASC")))
                                    _info = C0.n_2("Note", _columns, _foreignKeys, _indices)
                                    val _existing4 = C0.n_2.a(db, "Note")
                                    // Success is returned only when all eight tables, in the order
                                    // they are created in createAllTables, match their expected descriptions.
                                    return if (_info != _existing4) {
                                        // Because Note is the last table, this is the final place
                                        // a mismatch can be reported. Reaching the else branch
                                        // means every earlier comparison already returned equal.
                                        RoomOpenDelegate.ValidationResult(false, "Note(tech.torbevik.dwa.app.architecture.model.room.entities.Note).\n Expected:\n" + _info + "\n Found:\n" + _existing4)
                                    } else RoomOpenDelegate.ValidationResult(true, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
