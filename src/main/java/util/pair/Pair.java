package util.pair;

import org.apache.commons.lang3.ObjectUtils;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.io.Serializable;
import java.util.Map;

/**
 * Pair は2つの要素を封入する抽象クラス (タプル)。
 *
 * @param <L> Pair における左側要素の型
 * @param <R> Pair における右側要素の型
 *
 *
 */
public abstract class Pair<L, R> implements Map.Entry<L, R>, Comparable<Pair<L, R>>, Serializable {

    /**
     * Always returns an ImmutablePair, so setValue on the result throws.
     */
    public static <L, R> Pair<L, R> of(final L left, final R right) {
        return new ImmutablePair<L, R>(left, right);
    }

    /**
     * Pair から左側の要素を取得。
     *
     * @return Pair における左側要素
     */
    public abstract L getLeft();

    /**
     * Pair から右側の要素を取得。
     *
     * @return Pair における右側要素
     */
    public abstract R getRight();

    /**
     * Pair から左側の要素を取得 (ほかの名前で)。
     *
     * This method implements the {@code Entry} interface returning the
     * left element as the key.
     * 
     * @return Pair における左側要素; さらに {@code Map.Entry} インタフェースへの変換にも使用されます。
     */
    @Override
    public final L getKey() {
        return getLeft();
    }

    /**
     * Pair から右側の要素を取得 (ほかの名前で)。
     * 
     * This method implements the {@code Entry} interface returning the
     * right element as the value.
     * 
     * @return Pair における右側要素; さらに {@code Map.Entry} インタフェースへの変換にも使用されます。
     */
    @Override
    public R getValue() {
        return getRight();
    }

    /**
     * Pair を正しく文字列化。
     *
     * @return 正しく文字列化された pair "(left,right)"
     */
    @Override
    public String toString() {
        return "(" + getLeft() + "," + getRight() + ")";
    }

    /**
     * Pair における 左側要素 / 右側要素を正しく比較します。
     *
     * @param obj 比較対象のオブジェクト
     * @return もしオブジェクトが Map.Entry に一致すれば true
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Map.Entry counts, not only Pair. A pair therefore equals a map's own entry when key
        // and value match, using getKey and getValue.
        if (obj instanceof Map.Entry<?, ?>) {
            final Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
            return ObjectUtils.equals(getKey  (), other.getKey())
                && ObjectUtils.equals(getValue(), other.getValue());
        }
        return false;
    }

    /**
     * hashCode 生成のコード
     * @return pair のハッシュコード
     */
    @Override
    public int hashCode() {
        // Follows the Map.Entry hash contract: key hash XOR value hash, with null as 0. Equal
        // hashes cancel, so Pair.of("a", "a") hashes to 0.
        return (getKey() == null ? 0 : getKey().hashCode()) ^ (getValue() == null ? 0 : getValue().hashCode());
    }

    /**
     * Pair における 左側要素 / 右側要素を正しく比較します。
     *
     * @param other the other pair, not null
     * @return 負数 if this is less, 0 if equal, a positive value if greater
     */
    @Override
    public int compareTo(final Pair<L, R> other) {
        // Left elements are appended before right ones. other must not be null, since its getters
        // are called without a check.
        return new CompareToBuilder().append(getLeft (), other.getLeft())
                                     .append(getRight(), other.getRight()).toComparison();
    }

}
