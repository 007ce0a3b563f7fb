package gardenia.module.input.adv;

import gardenia.core.task.Task;

import ru.softlogic.input.model.advanced.AsyncTask;

/**
 * Runs an AsyncTask as a core Task: execute and onResult delegate to it, the wait id is fixed to
 * "input.verify.data", and onError does nothing, so errors never reach the async task.
 */
public class TaskAdapter extends Task {

    private final AsyncTask asyncTask;

    public TaskAdapter(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    @Override
    protected Object execute() {
        return asyncTask.execute();
    }

    @Override
    protected void onResult(Object object) {
        asyncTask.onResult(object);
    }

    @Override
    public String toString() {
        return "TaskAdapter{" + "asyncTask=" + asyncTask + '}';
    }

    @Override
    protected String getWaitId() {
        return "input.verify.data";
    }

    @Override
    protected void onError(Exception ex) {
    }

}
