package util.pair;

/**
 * 変更不可能 (イミュータブル) Pair の実装。
 *
 *
 * @param <L> Pair における左側要素の型
 * @param <R> Pair における右側要素の型
 *
 *
 */
public final class ImmutablePair<L, R> extends Pair<L, R> {

    public final L left;
    public final R right;

    /**
     * Both fields are final but hold references as given, so a mutable left or right element can
     * still change after construction.
     */
    public ImmutablePair(final L left, final R right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Pair から左側の要素を取得。
     *
     * @return 変更不可能 (イミュータブル) Pair における左側要素
     */
    public L getLeft() {
        return left;
    }

    /**
     * Pair から右側の要素を取得。
     *
     * @return 変更不可能 (イミュータブル) Pair における右側要素
     */
    public R getRight() {
        return right;
    }

    /**
     * Setting the vallue is not supported in {@code ImmutablePair}.
     *
     * @param value ignored
     * @return nothing, ever
     * @throws UnsupportedOperationException
     */
    @Override
    public R setValue(final R value) {
        // Always throws, so code that sees this pair as a Map.Entry cannot replace the right
        // element.
        throw new UnsupportedOperationException();
    }

}
