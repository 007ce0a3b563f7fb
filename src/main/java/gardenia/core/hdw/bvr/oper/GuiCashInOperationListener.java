/*
 * Wraps another CashInOperationListener and forwards each keeper-change notification through
 * JavaFX Platform.runLater, so the wrapped listener runs on the FX application thread and the
 * notifier returns without waiting.
 */
package gardenia.core.hdw.bvr.oper;

import javafx.application.Platform;

import ru.softlogic.hdw.dev.cashacc.CashInOperationListener;

/**
 * Объект, передающий событие от системы на интерфейс.
 * 
 */
public class GuiCashInOperationListener implements CashInOperationListener {

    private final CashInOperationListener parent;
    
    public GuiCashInOperationListener( 
            final CashInOperationListener parent ) {
        
        // A null parent is rejected at construction, so the deferred call never dereferences null.
        if ( parent == null ) {
            
            throw new NullPointerException("CashInOperationListener is null");
            
        }
        
        this.parent = parent;
        
    }
    
    @Override
    public void onChangeKeeper() {

        Platform.runLater( () -> parent.onChangeKeeper() );
        
    }
    
}
