/*
 * Runs one write for a single Counter on the SQLiteConnection passed to invoke, using the insert,
 * update or delete adapter of the given CounterDao; the action code chosen at construction picks
 * which one.
 */
package app.counter.database;

import functions.UnaryFunction;
import androidx.sqlite.SQLiteConnection;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;

public final class CounterAction implements UnaryFunction {

    public final Counter counter;

    public final int action;
    public final CounterDao dao;

    public CounterAction(CounterDao dao, Counter counter, int action) {
        this.action = action;
        this.dao = dao;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.action;
        CounterDao dao = this.dao;
        Counter counter = this.counter;
        SQLiteConnection connection = (SQLiteConnection) obj;
        // Code 0 updates and returns null, 1 returns whatever the insert adapter's id call yields,
        // and every other code, negative ones included, deletes.
        switch (action) {
            case 0:
                dao.updateAdapter.handle(connection, counter);
                return null;
            case 1:
                return dao.insertAdapter.insertAndReturnId(connection, counter);
            default:
                return dao.deleteAdapter.handle(connection, counter);
        }
    }
}
