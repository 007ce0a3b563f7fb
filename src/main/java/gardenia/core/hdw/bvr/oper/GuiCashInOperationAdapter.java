/*
 * Listener base that defers keeper-change handling: the final onChangeKeeper hands _onChangeKeeper
 * to TerminalPlatform.runLater instead of running it directly.
 */
package gardenia.core.hdw.bvr.oper;

import plfx.util.TerminalPlatform;

import ru.softlogic.hdw.dev.cashacc.CashInOperationListener;

abstract public class GuiCashInOperationAdapter 
        implements CashInOperationListener {

    @Override
    final public void onChangeKeeper() {

        TerminalPlatform.runLater(() -> _onChangeKeeper() );
        
    }
    
    abstract public void _onChangeKeeper();
    
}
