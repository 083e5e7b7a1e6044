/*
 * Gives UI code a lifecycle-aware entry to the measure-count repository. Each write runs on the IO
 * scheduler and completes on the main thread, with failures logged. The stored tool list is
 * observed through LiveData. Each write's subscription goes into one container that is cleared
 * with the view model, disposing writes still pending.
 */
package app.measurecount;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MeasureCountViewModel extends AndroidViewModel {

    private final MeasureCountToolRepository repository;
    private CompositeDisposable disposables = new CompositeDisposable();


    public MeasureCountViewModel(Application application) {
        super(application);
        // The repository, and with it the DAO lookup, is created once per view model instance.
        repository = new MeasureCountToolRepository(application);
    }

    public void insert(MeasureCountTool measureCountTool) {
        // Keeping the subscription in the container lets it be disposed together with the others;
        // a failed task is logged.
        disposables.add(repository.insert(measureCountTool)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { }, error -> Log.e("MeasureCountViewModel", "insert", error))
        );
    }

    public void delete(MeasureCountTool measureCountTool) {
        disposables.add(repository.delete(measureCountTool)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { }, error -> Log.e("MeasureCountViewModel", "delete", error))
        );
    }

    /**
     * Observes the repository's LiveData directly; LiveData removes the observer when the owner is
     * destroyed.
     */
    public void observeTools(LifecycleOwner owner, Observer<List<MeasureCountTool>> observer) {
        repository.measureCountTools.observe(owner, observer);
    }

    /**
     * The row named oldName is renamed to newName, or a new row is added when none has that name;
     * see the repository.
     */
    public void save(String newName, String oldName, com.pdftron.pdf.model.AnnotStyle tool) {
        disposables.add(repository
                .saveMeasureCount(newName, oldName, tool)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { }, error -> Log.e("MeasureCountViewModel", "save", error))
        );
    }

    @Override
    protected void onCleared() {
        // clear disposes every added subscription and leaves the container reusable.
        disposables.clear();
        super.onCleared();
    }
}
