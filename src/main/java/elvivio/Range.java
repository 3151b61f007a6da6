package elvivio;

/**
 * <code>Range</code> holds a start and an end index.
 */
public final class Range {

  /**
   * Start index.
   */
  int start = 0;

  /**
   * End index.
   */
  int end = 0;

  /**
   * Constructs a new Range with the specified start and end.
   *
   * @param start Start index.
   * @param     end End index.
   */
  public Range(int start, int end) {
    // Both values are stored as given; nothing checks that start is not greater than end.
    this.start = start;
    this.end = end;
  }

  /**
   * Get the start index of the Range.
   *
   * @return start Start index.
   */
  public final int getStart() {
    return this.start;
  }

  /**
   * Get the end index of the Range.
   *
   * @return end End index.
   */
  public final int getEnd() {
    return this.end;
  }
}
