/*
 * Wraps a database DAO for measure-count tools, exposing all stored tools as LiveData and each
 * write as a Completable. A write runs only when the Completable is subscribed, on whatever
 * scheduler the caller picks. It fails with an error when no database could be obtained.
 * saveMeasureCount renames the row found under the old name or inserts a new one, and writes the
 * final name back into the given style.
 */
package app.measurecount;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.pdftron.pdf.dialog.measurecount.MeasureCountToolDb;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

class MeasureCountToolRepository {
    private MeasureCountToolDao dao;
    protected LiveData<List<MeasureCountTool>> measureCountTools;

    public MeasureCountToolRepository(Application application) {
        MeasureCountToolDb db = MeasureCountToolDb.getInstance(application);
        // When getInstance returns no database, dao and measureCountTools stay null and every
        // write below ends in an error.
        if (db != null) {
            dao = db.measureCountToolDao();
            measureCountTools = dao.getAll();
        }
    }

    public Completable insert(MeasureCountTool entity) {
        // Completable.create defers the DAO call until subscription, so the caller's subscribeOn
        // decides which thread touches the database.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                if(dao != null) {
                    dao.insert(entity);
                    emitter.onComplete();
                }else{
                    // tryOnError does not deliver the error when the subscriber has already
                    // disposed.
                    emitter.tryOnError(new Exception("mMeasureCountToolDao cannot be null"));
                }
            }
        });
    }

    public Completable delete(MeasureCountTool entity) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                if(dao != null) {
                    dao.delete(entity);
                    emitter.onComplete();
                }else{
                    emitter.tryOnError(new Exception("mMeasureCountToolDao cannot be null"));
                }
            }
        });
    }

    public Completable saveMeasureCount(String name, String oldName, com.pdftron.pdf.model.AnnotStyle tool) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                if (dao != null) {
                    MeasureCountTool entity = new MeasureCountTool();
                    entity.count = tool.getCount();
                    entity.name = tool.getLabel();
                    // Only the first row matching oldName is changed. For example, saving name B
                    // with old name A renames A's row to B and stores the style's current count.
                    List<MeasureCountTool> list = dao.findByName(oldName);
                    if (list != null && !list.isEmpty()) {
                        MeasureCountTool stored = list.get(0);
                        stored.name = name;
                        // In both branches the style's label is set to the new name, so the
                        // caller's style matches what was stored.
                        tool.setLabel(stored.name);
                        stored.count = tool.getCount();
                        dao.update(stored);
                    } else {

                        // No row to rename: the tool is stored as a new row under the new name.
                        entity.name = name;
                        tool.setLabel(entity.name);
                        entity.count = tool.getCount();
                        // The insert path also covers an oldName that no longer exists, in which
                        // case the tool is added rather than renamed.
                        dao.insert(entity);

                    }
                    emitter.onComplete();

                } else {
                    emitter.tryOnError(new Exception("mMeasureCountToolDao cannot be null"));
                }
            }
        });
    }
}
