/*
 * Processing module whose group route does nothing, so multi-payment packs are saved and printed
 * but never sent.
 */
package gardenia.module.stage.processing;

import gardenia.module.Environment;

public class PackProcessingModule extends ObsoleteProcessingModule {

    @Override
    protected void packProcessingBegin(Environment environment) {
    }
}
