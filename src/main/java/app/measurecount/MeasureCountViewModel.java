package app.measurecount;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.List;

import schedulers.WorkerSchedulers;
import uischedulers.UiSchedulers;

/**
 * Runs repository tasks on a background scheduler and delivers results on the main thread;
 * subscriptions are collected in one container.
 */
public class MeasureCountViewModel extends AndroidViewModel {

    private final MeasureCountToolRepository repository;
    private io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();


    public MeasureCountViewModel(Application application) {
        super(application);
        repository = new MeasureCountToolRepository(application);
    }

    public void insert(DatabaseNames measureCountTool) {
        // Keeping the subscription in the container lets it be disposed together with the others;
        // subscribe() passes no error handler.
        disposables.b(repository.insert2(measureCountTool)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(UiSchedulers.mainThread())
                .subscribe()
        );
    }

    public void delete(DatabaseNames measureCountTool) {
        disposables.b(repository.delete2(measureCountTool)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(UiSchedulers.mainThread())
                .subscribe()
        );
    }

    /**
     * Throws a NullPointerException when the repository could not open the database, since the
     * LiveData is then null.
     */
    public void observeTools(LifecycleOwner owner, Observer<List<DatabaseNames>> observer) {
        repository.measureCountTools.observe(owner, observer);
    }

    /**
     * oldName selects the row to rename; newName replaces it and is also set on the tool.
     */
    public void save(String newName, String oldName, com.pdftron.pdf.model.a_2 tool) {
        disposables.b(repository
                .saveMeasureCount(newName, oldName, tool)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(UiSchedulers.mainThread())
                .subscribe()
        );
    }
}
