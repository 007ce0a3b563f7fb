/*
 * Immutable pair of a screen sequence and an index into it, marking one position in a linear run
 * of screens; it holds only accessors and a debug string.
 */
package gardenia.module.input.uni;

import ru.softlogic.input.model.field.ScreenSequence;

/**
 * Хранит псевдоуказатель на позицию в линейной последовательности экранов.
 */
public class ScreenPos {
  private final ScreenSequence sequence;
  private final int index;

  public ScreenPos(ScreenSequence sequence, int index) {
    this.sequence = sequence;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public ScreenSequence getSequence() {
    return sequence;
  }

  @Override
  public String toString() {
    return "ScreenPos{" +
        "sequence=" + sequence +
        ", index=" + index +
        '}';
  }
}
