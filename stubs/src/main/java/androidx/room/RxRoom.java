// Stand-in for room-rxjava2's RxRoom, which is not served at Room 2.4.2: only the members the generated DAOs call.
package androidx.room;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

public class RxRoom {
    private static final Object NOTHING = new Object();

    /** Emits the query result now and again each time the InvalidationTracker reports a change of tableNames. */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        final Scheduler scheduler = Schedulers.from(
                inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        // a null result (no row) emits nothing, as in Room
        final Maybe<T> maybe = Maybe.fromCallable(callable);
        final Flowable<Object> changes = Flowable.create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(NOTHING);
                    }
                }
            };
            if (!emitter.isCancelled()) {
                database.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposables.fromAction(
                        () -> database.getInvalidationTracker().removeObserver(observer)));
            }
            // the first emission: the query result now
            if (!emitter.isCancelled()) {
                emitter.onNext(NOTHING);
            }
        }, BackpressureStrategy.LATEST);
        return changes.subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(o -> maybe);
    }

    /** Emits the query result once, or fails with EmptyResultSetException when it is null. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(emitter -> {
            final T result = callable.call();
            // A null result becomes EmptyResultSetException here. In Room the generated callable
            // throws that itself, and a null passed to onSuccess fails with NullPointerException.
            if (result == null) {
                emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
            } else {
                emitter.onSuccess(result);
            }
        });
    }
}
