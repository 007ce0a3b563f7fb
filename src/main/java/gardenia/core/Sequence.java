package gardenia.core;

import java.util.Random;

import ru.softlogic.storage.io.SequenceDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;

/**
 * Static access to stored counters, one per SEQ_ id. The ids must stay distinct, or two kinds of
 * number would share one counter.
 */
public class Sequence {

    /**
     * Максимальное значение номера операции и номера документа
     */
    private static final int MAX_VALUE = 32000;
    /**
     * id секвенции для операций
     */
    private static final int SEQ_OPERATION = 1;
    /**
     * id секвенции для статистики
     */
    private static final int SEQ_STATISTICS = 2;
    /**
     * id секвенции для инкассации
     */
    private static final int SEQ_COLLECTION = 3;
    /**
     * id секвенции для вопроса
     */
    private static final int SEQ_QUESTION = 4;
    /**
     * id секвенции для операций ЦБК
     */
    private static final int SEQ_CBCCARD = 5;
    /**
     * Генератор случайных чисел
     */
    private static final Random RANDOM = new Random();
    /**
     * Хранилище последовательностей
     */
    private static final SequenceDataStore STORE = new SequenceDataStore(
            new SimpleSerializator(PathUtils.getFilePath("/data/sequence/default")));

    /**
     * Получить id операции Счетчик делится по модулю MAX_VALUE
     *
     * @return id операции
     */
    public static int getOperationId() {
        // The result is wrapped into 0..31999. Example: counter 32005 gives 5, so operation ids
        // repeat every 32000 operations.
        return STORE.next(SEQ_OPERATION) % MAX_VALUE;
    }

    /**
     * Получить случайный номер документа от 0 до MAX_VALUE (не включая).
     *
     * @return номер документа
     */
    public static int getDocNum() {
        // Document numbers do not come from the store, so they can repeat.
        return RANDOM.nextInt(MAX_VALUE);
    }

    /**
     * Получить следующий id статистики
     *
     * @return id статистики
     */
    public static int getStatisticsId() {
        // Unlike operation ids, the other sequences are returned without wrapping.
        return STORE.next(SEQ_STATISTICS);
    }

    /**
     * Получить следующий id инкассации
     *
     * @return id инкассации
     */
    public static int getCollectionId() {
        return STORE.next(SEQ_COLLECTION);
    }

    /**
     * Получить следующий id вопроса
     *
     * @return id вопроса
     */
    public static int getQuestionId() {
        return STORE.next(SEQ_QUESTION);
    }

    /**
     * Получить следующий id операции ЦБК
     *
     * @return id операции ЦБК
     */
    public static int getCbcId() {
        return STORE.next(SEQ_CBCCARD);
    }
}
