/*
 * Holds a hand's kind, level and count, and decides whether it beats a reference hand. Kinds 1 to
 * 3 only compare within the same kind by count. Kinds 100000 to 500000 compare by kind, then
 * level, then count. The owning TableView is only stored.
 */
package com.zenvivan.android.games.zenvivan;

final class HandRank {
    /**
     * Zero means no hand; reset restores zero to all three values.
     */
    public int kind;		// 牌型种类
    public int level;		// 等級
    public int count;		// 數值
    private TableView owner;

    HandRank(TableView parent) {
        owner = parent;
        reset();
    }

    /**
     * 重置變數為初始狀態
     */
    public final void reset() {
        kind = 0;
        level = 0;
        count = 0;
    }

    /**
     * 判定當前的牌型是否大於参照牌型
     *
     * @param reference 被参照的牌型
     * @return <b>true</b>	如果当前牌型大於参照牌型;<br/>
     * <b>false</b>	否則
     */
    public final boolean isBetterThan(HandRank reference) {
        boolean isBetter = false;		// 如果當前牌型大於參照牌型則為真

        // A hand of kind 0 never beats anything.
        if (kind != 0) {
            switch (reference.kind) {
                case 0:		// 參照牌型為空
                    isBetter = true;
                    break;
                // Against kind 1, 2 or 3 only an equal kind with a higher count wins: kind 2 count
                // 9 beats kind 2 count 5, but kind 100000 does not beat kind 1.
                case 1:
                case 2:
                case 3:
                    // 牌型相同時比較數值
                    if (reference.kind == kind && count > reference.count)
                        isBetter = true;
                    break;
                // Ordered comparison: kind 200000 beats kind 100000 whatever the levels. At equal
                // kind, level 3 beats level 2. At equal kind and level, count decides, and a tie
                // gives false.
                case 100000:
                case 200000:
                case 300000:
                case 400000:
                case 500000:
                    // 先比較种类，再比較等級，最後比較數值
                    if (kind > reference.kind) {
                        isBetter = true;
                        break;
                    }
                    if (kind == reference.kind) {
                        if (level > reference.level) {
                            isBetter = true;
                            break;
                        }
                        if (level == reference.level && count > reference.count)
                            isBetter = true;
                    }
                    break;
                // Any other reference kind gives false.
                default:
                    break;
            }
        }
        return isBetter;
    }
}
