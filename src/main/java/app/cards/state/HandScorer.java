/*
 * Picks the cards the active seat should play from a 13-slot table, where a play of one, two,
 * three or five cards must beat the current pile. pickBestHand first rebuilds the caller's
 * PileSnapshot: primary holds the strongest group of each size found on any of the four tables,
 * and backup holds the strongest group built from cards outside the primary group of the same
 * size. It then scores every player's hand as a baseline, scores each legal candidate of its own
 * with scoreCandidate, and runs a chain of rules that selects one candidate or passes. The
 * takeFiveRun, takeThreeRun and takeTwoRun searches flag every card that fits a valid group, and
 * handValue and the leftover counts read those flags, so the searches must run first;
 * canTakePairOf and canTakeTripleOf overwrite a table's selection.
 */
package app.cards.state;

import app.cards.model.Card;
import app.cards.model.CardUtils;
import app.cards.model.Hand;
import app.cards.game.CardGame;
import app.cards.table.Player;
import app.cards.table.Table;

/**
 * Every member is static, so the only state that lasts between calls to pickBestHand is what the
 * caller keeps in the PileSnapshot it passes in and the selection flags left on the tables.
 */
public final class HandScorer {
  /**
   * Slot numbers equal group sizes, so hands.primary[SLOT_FIFTH] is the best five-card group; the
   * decision code also compares counts of cards left over against these values, so changing a
   * number changes both meanings.
   */
  private static int SLOT_FIRST  = 1;
  private static int SLOT_SECOND = 2;
  private static int SLOT_THIRD  = 3;
  public  static int SLOT_FIFTH  = 5;


  /**
   * Sums a weighted order over all cards on the table, flagged or not. Worked example: an
   * unflagged card of order 40 drops to 32 and then takes the 1.0 tier, giving 32; the same card
   * when flagged takes the 1.1 tier and gives 44; an unflagged card of order 50 stays 50 and gives
   * 62.5. Empty slots add nothing, so an empty table scores 0.
   */
  private static float handValue(Table table) {
    float score = 0f, value;

    for (int i = 0; i < 13; i++) {
      if (table.getCard(i) == null) {
        continue;
      }

      value = CardUtils.getOrder(table.getCard(i));
      // Flags here come from the take*Run searches, which flag cards that fit a valid group, so
      // only cards that fit no group and have order 44 or less are cut to 80%; the first branch
      // leaves the value unchanged.
      if (!table.isFlagged(i)) {
        if (value > 44) {
          value *= 1f;
        } else {
          value *= .8f;
        }
      }

      // The tier is chosen from the value after the cut above, so the cut can drop a card into a
      // lower tier.
      if (value > 44) {
        value *= 1.25;
      } else if (value > 36) {
        value *= 1.1;
      } else if (value > 28) {
        value *= 1f;
      } else if (value > 16) {
        value *= .95;
      } else if (value > 8) {
        value *= .9;
      } else {
        value *= .85;
      }

      score += value;
    }

    return score;
  }

  /**
   * Rebuilds the snapshot, sets the active player's table flags to the chosen cards and returns
   * the candidate history. It returns null without touching the snapshot when a pile is showing
   * and either the active player holds fewer cards than the pile or the pile equals the cached
   * best group of its size. If no candidate is found, or the rules decide to pass, the selection
   * is left empty; on a pass the candidates are also cleared.
   */
  public static TrickHistory pickBestHand(CardGame cardGame, PileSnapshot hands) {
    Player seatPlayer = cardGame.findPlayer(cardGame.findActivePlayer());
    // The selection is cleared first because candidate scoring uses the flags on this table to
    // mark the cards being tried.
    seatPlayer.getTable().clearSelection();
    Hand needToPlay = cardGame.getCurrentPile();
    Table myCards = seatPlayer.getTable();
    // cardPlayed is the pile size, 0 when leading, and it decides which candidate sizes are tried
    // below.
    int cardPlayed = needToPlay.size();

    // Slots are created on the first call only, indexed by group size from 1 up to the array
    // length; this class never fills slot 4, so it stays empty.
    if (hands.primary[1] == null) {
      for (int i = 1; i < hands.primary.length; i++) {
        hands.primary[i] = new Hand();
        hands.backup[i] = new Hand();
      }
    }

    // Both exits need a snapshot filled by an earlier call, so they never fire on the first call,
    // when slot 1 has just been created empty.
    if (cardPlayed > 0 && hands.primary[1].size() > 0) {
      if (myCards.countCards() < cardPlayed) {
        return null;
      }
      if (needToPlay.matches(hands.primary[cardPlayed])) {
        return null;
      }
    }

    // Every slot is emptied so the group searches below start fresh; otherwise take*Run would keep
    // a stronger group from an earlier call.
    for (int i = 1; i < hands.primary.length; i++) {
      hands.primary[i].clear();
      hands.backup[i].clear();
    }

    // histories[0] is the current player and histories[1..3] follow in turn order. The loop that
    // scores every player's whole hand below relies on four calls of next bringing seatPlayer back
    // to the current player.
    TrickHistory[] histories = new TrickHistory[4];
    for (int i = 0; i < 4; i++) {
      seatPlayer.getTable().clearSelection();
      // Each baseline history wraps that player's own table and starts with one fresh Score, which
      // the later passes reach through getScore(0).
      histories[i] = new TrickHistory(seatPlayer.getTable());
      histories[i].add(new Score());
      seatPlayer = cardGame.next(seatPlayer);
    }

    // collect the best groups of every player and value what is left over
    Player other = cardGame.findPlayer(cardGame.findActivePlayer());
    Table othersCards = other.getTable();
    // Each take*Run starts from the group already stored in its slot and replaces it only with a
    // group that beats it, so after four players each slot holds the strongest group found on any
    // table.
    for (int i = 0; i < 4; i++) {
      if (other.getTable().countCards() != 0) {
        // These searches also flag every card of this table that fits some valid group of that
        // size; handValue and the leftover loop below read those flags, so they must run after the
        // searches and before the selection is cleared.
        takeFiveRun(othersCards, hands.primary[SLOT_FIFTH]);
        takeThreeRun(othersCards, hands.primary[SLOT_THIRD]);
        takeTwoRun(othersCards, hands.primary[SLOT_SECOND]);

        Card card1 = othersCards.highestCard(true);

        // The single-card slot is replaced only by a strictly higher order, so on a tie the leader
        // found first is kept.
        if (hands.primary[SLOT_FIRST].size() == 0 ||
            (hands.primary[SLOT_FIRST].size() != 0 && CardUtils.getOrder(card1) > CardUtils.getOrder(hands.primary[SLOT_FIRST].get(0)))
            ) {
          // we clear this because we are interested
          // in just the best group leader one card
          hands.primary[SLOT_FIRST].clear();
          hands.primary[SLOT_FIRST].add(card1);
          hands.primary[SLOT_FIRST].evaluate();
        }

        // Flagged cards keep their full weight in handValue, so a table whose cards mostly fit
        // groups scores higher here.
        histories[i].getScore(0).leftoverValue = handValue(othersCards);

        // leftoverHigh tracks the highest-order card that fits no group: the first such card sets
        // it, and later ones replace it only when their order is higher.
        for (int i1 = 0; i1 < 13; i1++) {
          if (othersCards.getCard(i1) != null && !othersCards.isFlagged(i1)) {
            if (++histories[i].getScore(0).leftoverCount == 1) {
              histories[i].getScore(0).leftoverHigh = othersCards.getCard(i1);
            } else if (CardUtils.getOrder(othersCards.getCard(i1)) > CardUtils.getOrder(histories[i].getScore(0).leftoverHigh)) {
              histories[i].getScore(0).leftoverHigh = othersCards.getCard(i1);
            }
          }
        }
      }

      // Clearing here keeps the group flags of one player from reaching the next pass over the
      // same table.
      othersCards.clearSelection();
      other = cardGame.next(other);
      othersCards = other.getTable();
    }

    // find the second best groups from the cards not used by the best ones
    Table[] remaining = new Table[4];
    // This pass steps to the next seat before its first table, so remaining[0] belongs to the
    // player after the active one, but four steps still visit every table.
    Player opponent = cardGame.findPlayer(cardGame.findActivePlayer());
    for (int i = 0; i < 4; i++) {
      opponent = cardGame.next(opponent);
      remaining[i] = new Table();

      // Each backup search sees the player's cards minus only the primary group of the same size,
      // so a backup group may reuse cards of a primary group of another size.
      for (int j = 0; j < 13; j++) {
        Card card = opponent.getTable().getCard(j);
        if (card != null && !hands.primary[SLOT_FIRST].contains(card)) {
          remaining[i].setCard(j, card);
        }
      }

      Card leader = remaining[i].highestCard(true);

      // When highestCard finds no card here, the player is skipped for every backup size, not only
      // for the single.
      if (leader != null) {
        if (hands.backup[SLOT_FIRST].size() == 0 ||
            (hands.backup[SLOT_FIRST].size() != 0 && CardUtils.getOrder(leader) > CardUtils.getOrder(hands.backup[SLOT_FIRST].get(0)))
            ) {
          hands.backup[SLOT_FIRST].clear();
          hands.backup[SLOT_FIRST].add(leader);
          hands.backup[SLOT_FIRST].evaluate();
        }

        // remaining[i] is refilled before each size so that each search excludes only the primary
        // group of its own size.
        remaining[i].clear();
        for (int j = 0; j < 13; j++) {
          Card card = opponent.getTable().getCard(j);
          if (card != null && !hands.primary[SLOT_FIFTH].contains(card)) {
            remaining[i].setCard(j, card);
          }
        }
        takeFiveRun(remaining[i], hands.backup[SLOT_FIFTH]);

        remaining[i].clear();
        for (int j = 0; j < 13; j++) {
          Card card = opponent.getTable().getCard(j);
          if (card != null && !hands.primary[SLOT_THIRD].contains(card)) {
            remaining[i].setCard(j, card);
          }
        }
        takeThreeRun(remaining[i], hands.backup[SLOT_THIRD]);

        remaining[i].clear();
        for (int j = 0; j < 13; j++) {
          Card card = opponent.getTable().getCard(j);
          if (card != null && !hands.primary[SLOT_SECOND].contains(card)) {
            remaining[i].setCard(j, card);
          }
        }
        takeTwoRun(remaining[i], hands.backup[SLOT_SECOND]);
      }
    }

    // The histories argument is null here, so the baseline's triple and pair bonuses are not capped.
    // scoreCandidate adds its counts to the leftover figures already stored in this Score.
    for (int i = 0; i < 4; i++) {
      scoreCandidate(seatPlayer.getTable(), histories[i].getScore(0), null, hands);
      seatPlayer = cardGame.next(seatPlayer);
    }

    // criteria is one scratch hand reused for every candidate and cleared before each use.
    Hand criteria = new Hand();
    TrickHistory candidates = new TrickHistory(myCards);

    // Five-card candidates are tried only when leading or when the pile holds five cards. The
    // loops let an index repeat the one before it, and the innermost test keeps only strictly
    // increasing slots, so each set of five slots is scored once; a full 13-card table gives 1287
    // sets.
    if ((cardPlayed == 0 || cardPlayed == 5) && myCards.countCards() >= 5) {
      for (int c1 = 0; c1 <= 12; c1++) {
        Card card1 = myCards.getCard(c1);
        if (card1 == null) {
          continue;
        }

        for (int c2 = c1; c2 <= 12; c2++) {
          Card card2 = myCards.getCard(c2);
          if (card2 == null) {
            continue;
          }

          for (int c3 = c2; c3 <= 12; c3++) {
            Card card3 = myCards.getCard(c3);
            if (card3 == null) {
              continue;
            }

            for (int c4 = c3; c4 <= 12; c4++) {
              Card card4 = myCards.getCard(c4);
              if (card4 == null) {
                continue;
              }

              for (int c5 = c4; c5 <= 12; c5++) {
                Card card5 = myCards.getCard(c5);
                if (card5 == null || !(c5 > c4 && c4 > c3 && c3 > c2 && c2 > c1)) {
                  continue;
                }

                criteria.clear();
                criteria.add(card1);
                criteria.add(card2);
                criteria.add(card3);
                criteria.add(card4);
                criteria.add(card5);
                criteria.evaluate();

                // A set is kept only if it evaluates to a nonzero type and either beats the pile
                // or the pile is empty.
                if (criteria.type == 0 || !(criteria.beats(needToPlay) || needToPlay.size() == 0)) {
                  continue;
                }

                // The candidate's cards are flagged on the real table because scoreCandidate reads
                // isFlagged to tell the played cards from the ones kept.
                myCards.clearSelection();
                myCards.setFlag(c1, true);
                myCards.setFlag(c2, true);
                myCards.setFlag(c3, true);
                myCards.setFlag(c4, true);
                myCards.setFlag(c5, true);

                // On the opening trick a candidate is scored only when it holds the deck card at
                // index 9; after scoring the flags are cleared so the next set starts from an
                // empty selection.
                if (!cardGame.isOpeningTrick() || criteria.contains(CardGame.getDeck()[9])) {
                  Score candidateScore = new Score();
                  scoreCandidate(myCards, candidateScore, histories, hands);

                  candidates.add(candidateScore);

                  myCards.clearSelection();
                }
              }
            }
          }
        }
      }
    }

    // Three-card candidates follow the same scheme for an empty or three-card pile; a full table
    // gives 286 sets.
    if ((cardPlayed == 0 || cardPlayed == 3) && myCards.countCards() >= 3) {
      for (int c1 = 0; c1 <= 12; c1++) {
        Card card1 = myCards.getCard(c1);
        if (card1 == null) {
          continue;
        }

        for (int c2 = c1; c2 <= 12; c2++) {
          Card card2 = myCards.getCard(c2);
          if (card2 == null) {
            continue;
          }

          for (int c3 = c2; c3 <= 12; c3++) {
            Card card3 = myCards.getCard(c3);
            if (card3 == null || !(c3 > c2 && c2 > c1)) {
              continue;
            }

            criteria.clear();
            criteria.add(card1);
            criteria.add(card2);
            criteria.add(card3);
            criteria.evaluate();

            if (criteria.type == 0 || !(criteria.beats(needToPlay) || needToPlay.size() == 0)) {
              continue;
            }

            myCards.clearSelection();
            myCards.setFlag(c1, true);
            myCards.setFlag(c2, true);
            myCards.setFlag(c3, true);

            if (!cardGame.isOpeningTrick() || criteria.contains(CardGame.getDeck()[9])) {
              Score candidateScore = new Score();
              scoreCandidate(myCards, candidateScore, histories, hands);

              candidates.add(candidateScore);

              myCards.clearSelection();
            }
          }
        }
      }
    }

    // Pairs follow the same scheme; a full table gives 78 sets.
    if ((cardPlayed == 0 || cardPlayed == 2) && myCards.countCards() >= 2) {
      for (int c1 = 0; c1 <= 12; c1++) {
        Card card1 = myCards.getCard(c1);
        if (card1 == null) {
          continue;
        }

        for (int c2 = c1; c2 <= 12; c2++) {
          Card card2 = myCards.getCard(c2);
          if (card2 == null || !(c2 > c1)) {
            continue;
          }

          criteria.clear();
          criteria.add(card1);
          criteria.add(card2);
          criteria.evaluate();

          if (criteria.type == 0 || !(criteria.beats(needToPlay) || needToPlay.size() == 0)) {
            continue;
          }

          myCards.clearSelection();
          myCards.setFlag(c1, true);
          myCards.setFlag(c2, true);

          if (!cardGame.isOpeningTrick() || criteria.contains(CardGame.getDeck()[9])) {
            Score candidateScore = new Score();
            scoreCandidate(myCards, candidateScore, histories, hands);

            candidates.add(candidateScore);

            myCards.clearSelection();
          }
        }
      }
    }

    // Singles skip the type test that groups use and need only beat the pile or face an empty one.
    if ((cardPlayed == 0 || cardPlayed == 1) && myCards.countCards() > 0) {
      for (int c1 = 0; c1 <= 12; c1++) {
        Card card1 = myCards.getCard(c1);
        if (card1 == null) {
          continue;
        }

        criteria.clear();
        criteria.add(card1);
        criteria.evaluate();

        if (criteria.beats(needToPlay) || needToPlay.size() == 0) {
          myCards.clearSelection();
          myCards.setFlag(c1, true);

          if (!cardGame.isOpeningTrick() || criteria.contains(CardGame.getDeck()[9])) {
            Score candidateScore = new Score();
            scoreCandidate(myCards, candidateScore, histories, hands);

            candidates.add(candidateScore);

            myCards.clearSelection();
          }
        }
      }
    }

    if (candidates.size() > 0) {
      // Both indices start at 1 and the loop starts at 2, so only opponents (histories[1..3]) are ranked.
      int highest = 1;
      int lowest = 1;
      histories[1].getScore(0);
      // fewestOthers starts from the first opponent's card count and ends as the smallest count
      // held by any opponent.
      int fewestOthers = histories[1].getTable().countCards();

      // remember the strongest and weakest opponent and the smallest hand
      for (int c2 = 2; c2 < histories.length; c2++) {
        histories[c2].getScore(0);
        // Because this is an if-else, an opponent that raises highest is not checked against
        // lowest; with values 3, 5 and 4 for seats one to three, highest ends at 2 and lowest
        // stays 1.
        if (histories[c2].getScore(0).value > histories[highest].getScore(0).value) {
          highest = c2;
        } else if (histories[c2].getScore(0).value < histories[lowest].getScore(0).value) {
          lowest = c2;
        }

        if (histories[c2].getTable().countCards() < fewestOthers) {
          fewestOthers = histories[c2].getTable().countCards();
        }
      }

      boolean apply;
      // The labelled block lets the pass branch break out with apply false; every other path falls
      // through to apply true.
      choice:
      {
        // On the opening trick none of the rules run, and the candidate the history currently has
        // selected is applied.
        if (!cardGame.isOpeningTrick()) {
          int lastSize = cardGame.getCurrentPile().size();
          int tableCount = candidates.getTable().countCards();
          // remainder is the card count this table would keep after a play the size of the pile;
          // with an empty pile it is recomputed for each candidate below.
          int remainder = tableCount - lastSize;

          Player me = cardGame.findPlayer(cardGame.findActivePlayer());
          Player nextPlayer = cardGame.next(me);
          Player acrossPlayer = cardGame.next(nextPlayer);
          // Three steps of next from the active player give the other seats in turn order.
          Player previousPlayer = cardGame.next(acrossPlayer);

          boolean decided = false;

          // a candidate that plays every card we hold wins at once
          for (int i1 = 0; i1 < candidates.size(); i1++) {
            // A selectedCount equal to the cards held means the play empties the hand, so it is
            // taken before any other rule.
            if (candidates.getScore(i1).selectedCount == me.getTable().countCards()) {
              candidates.select(i1);
              decided = true;
              break;
            }
          }

          if (!decided) {
            boolean followed = false;
            for (int i1 = 0; i1 < candidates.size(); i1++) {
              if (lastSize == 0) {
                remainder = tableCount - candidates.getScore(i1).selectedCount;
              }

              // && binds tighter than ||, so a candidate qualifies when it matches the cached best
              // group of its size and either one card would remain, or it leaves no ungrouped
              // cards and five, three or two cards would remain. Each match calls select, so the
              // last matching candidate wins.
              if (candidates.getHand(i1).matches(hands.primary[candidates.getScore(i1).selectedCount])
                  && (remainder == SLOT_FIRST || candidates.getScore(i1).leftoverCount == 0
                  && (remainder == SLOT_FIFTH || remainder == SLOT_THIRD || remainder == SLOT_SECOND))) {
                followed = true;
                candidates.select(i1);
              }
            }

            if (followed) {
              decided = true;
            } else {
              float bestGroup = 0f;
              float bestSingle = 0f;
              int singleIndex = 0;

              // the next player is about to go out
              if (lastSize <= 1 && nextPlayer.getTable().countCards() == 1) {
                // Groups of two or more take priority, the highest value winning, and since
                // bestGroup starts at 0 only positive values count; a single is chosen by highest
                // order only when no group was picked.
                for (int i1 = 0; i1 < candidates.size(); i1++) {
                  int housecards = candidates.getScore(i1).selectedCount;

                  if (housecards >= 2) {
                    if (candidates.getScore(i1).value > bestGroup) {
                      bestGroup = candidates.getScore(i1).value;
                      candidates.select(i1);
                    }
                  } else if (housecards == 1 && CardUtils.getOrder(candidates.getHand(i1).highestCard()) > bestSingle) {
                    bestSingle = CardUtils.getOrder(candidates.getHand(i1).highestCard());
                    singleIndex = i1;
                  }
                }

                if (bestGroup == 0f && bestSingle > 0f) {
                  candidates.select(singleIndex);
                }
                decided = true;
              } else if ((acrossPlayer.getTable().countCards() == 1 || previousPlayer.getTable().countCards() == 1) && lastSize <= 1
                  && histories[0].getScore(0).value + 2f > histories[highest].getScore(0).value) {
                for (int i1 = 0; i1 < candidates.size(); i1++) {
                  if (candidates.getScore(i1).selectedCount >= 2 && candidates.getScore(i1).value > bestGroup) {
                    bestGroup = candidates.getScore(i1).value;
                    candidates.select(i1);
                  }
                }

                decided = bestGroup != 0f;
              } else {
                decided = false;
              }
            }
          }

          if (!decided) {
            int myCount = histories[0].getTable().countCards();

            // work on a copy so the checks do not touch the candidate table
            Table candidateTable = candidates.getTable();
            Table tableCopy = new Table();
            for (int slot = 0; slot < 13; slot++) {
              tableCopy.setCard(slot, candidateTable.getCard(slot));
            }

            float score = 0f;
            for (int i2 = 0; i2 < candidates.size(); i2++) {
              int handSize = candidates.getHand(i2).size();
              Hand tmpHand = candidates.getHand(i2);
              // left subtracts the hand size twice: once for this candidate and once for the
              // cached best group of the same size. With 9 cards and a pair, left is 5 and the
              // test applies; with 8 cards and a pair it is 4 and it does not.
              int left = myCount - handSize - handSize;

              // Such a candidate is taken when it is not the cached best group and canTakePairOf
              // reports that both can be taken from the copy with a valid hand left over.
              if ((left == 5 || left == 3 || left == 2 || left == 1)
                  && !tmpHand.matches(hands.primary[handSize])
                  && canTakePairOf(tableCopy, hands.primary[handSize], tmpHand)
                  && candidates.getScore(i2).value > score) {
                score = candidates.getScore(i2).value;
                candidates.select(i2);
              }

              left = myCount - handSize;

              if (tmpHand.matches(hands.primary[handSize])) {
                boolean keep = true;
                // A candidate that is the cached best group of its size is dropped only when no
                // best group of another size pairs with it and no backup-plus-primary triple works
                // for any size; a check such as handSize == SLOT_FIFTH skips pairing a group with
                // itself.
                if ((handSize == SLOT_FIFTH || !canTakePairOf(tableCopy, hands.primary[SLOT_FIFTH], tmpHand))
                    && (handSize == SLOT_THIRD || !canTakePairOf(tableCopy, hands.primary[SLOT_THIRD], tmpHand))
                    && (handSize == SLOT_SECOND || !canTakePairOf(tableCopy, hands.primary[SLOT_SECOND], tmpHand))
                    && (handSize == SLOT_FIRST || !canTakePairOf(tableCopy, hands.primary[SLOT_FIRST], tmpHand))
                    && !canTakeTripleOf(tableCopy, hands.backup[SLOT_FIFTH], tmpHand, hands.primary[SLOT_FIFTH])
                    && !canTakeTripleOf(tableCopy, hands.backup[SLOT_THIRD], tmpHand, hands.primary[SLOT_THIRD])
                    && !canTakeTripleOf(tableCopy, hands.backup[SLOT_SECOND], tmpHand, hands.primary[SLOT_SECOND])
                    && !canTakeTripleOf(tableCopy, hands.backup[SLOT_FIRST], tmpHand, hands.primary[SLOT_FIRST])) {
                  keep = false;
                }

                if (keep && candidates.getScore(i2).value > score) {
                  score = candidates.getScore(i2).value;
                  candidates.select(i2);
                }
              }

              // With 9, 6 or 3 cards left after this play and the backup group of this size still
              // fully on the table, a best group is kept only when four cards are held and a
              // single is played, or the baseline has four pairs and a pair is played, or four
              // triples and a triple is played.
              if ((left == 9 || left == 6 || left == 3)
                  && tmpHand.matches(hands.primary[handSize])
                  && tableCopy.containsAll(hands.backup[handSize])) {
                boolean keep = true;
                if ((myCount != 4 || handSize != 1)
                    && (histories[0].getScore(0).pairs != 4 || handSize != 2)
                    && (histories[0].getScore(0).triples != 4 || handSize != 3)) {
                  keep = false;
                }

                if (keep && candidates.getScore(i2).value > score) {
                  score = candidates.getScore(i2).value;
                  candidates.select(i2);
                }
              }
            }

            // score stays 0 when no rule above took a candidate, and then the currently selected
            // candidate is judged against our baseline.
            if (!(score > 0f)) {
              int ownCount = histories[0].getTable().countCards();
              Score chosen = candidates.getScore(candidates.getSelected());
              Score mine = histories[0].getScore(0);
              float chosenValue = chosen.value;
              int groupSize = chosen.selectedCount;
              boolean picked;

              // When the chosen play already beats our baseline, a larger or stronger group is
              // searched for instead of a pass.
              if (chosenValue > mine.value) {
                for (int i1 = 0; i1 < candidates.size(); i1++) {
                  Score candidate = candidates.getScore(i1);
                  // Every qualifying candidate has at least three cards, no fewer than groupSize,
                  // and a value no more than 2 below chosenValue.
                  if ((candidate.value + 0.5f > chosenValue
                      || candidate.selectedCount == 5 && (candidate.straights < mine.straights || candidate.flushes < mine.flushes)
                      || candidate.selectedCount >= 3)
                      && candidate.value + 2f >= chosenValue && candidate.selectedCount >= groupSize && candidate.selectedCount >= 3) {
                    // A candidate with more cards replaces the choice outright and raises
                    // groupSize.
                    if (candidate.selectedCount > groupSize) {
                      groupSize = candidate.selectedCount;
                      candidates.select(i1);
                      chosen = candidates.getScore(i1);
                    } else {
                      groupSize = candidate.selectedCount;
                      // For the same size, combination counts are compared in the order straight
                      // flushes, quads, full houses, flushes, straights, triples and pairs, and
                      // the first count that differs decides; only when all are equal does the
                      // higher value win.
                      if (candidate.straightFlushes == chosen.straightFlushes
                          && candidate.quads == chosen.quads
                          && candidate.fullHouses == chosen.fullHouses
                          && candidate.flushes == chosen.flushes
                          && candidate.straights == chosen.straights
                          && candidate.triples == chosen.triples
                          && candidate.pairs == chosen.pairs) {
                        if (candidate.value > chosen.value) {
                          candidates.select(i1);
                          chosen = candidates.getScore(i1);
                        }
                      } else if (candidate.straightFlushes > chosen.straightFlushes) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.straightFlushes < chosen.straightFlushes) {
                        // keep the current choice
                      } else if (candidate.quads > chosen.quads) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.quads < chosen.quads) {
                        // keep the current choice
                      } else if (candidate.fullHouses > chosen.fullHouses) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.fullHouses < chosen.fullHouses) {
                        // keep the current choice
                      } else if (candidate.flushes > chosen.flushes) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.flushes < chosen.flushes) {
                        // keep the current choice
                      } else if (candidate.straights > chosen.straights) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.straights < chosen.straights) {
                        // keep the current choice
                      } else if (candidate.triples > chosen.triples) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else if (candidate.triples < chosen.triples) {
                        // keep the current choice
                      } else if (candidate.pairs > chosen.pairs) {
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      }
                    }
                  }
                }

                picked = true;
              } else {
                // When the chosen play is worse than our baseline, the tests below are tried in
                // turn until one allows playing. Worked example for the first: 10 cards held,
                // fewest opponent count 6, chosenValue 1.0 and baseline 4.0 give 7 >= 6, 4.5 >=
                // 4.0 and 6 <= 8, so play is allowed.
                boolean playAllowed = ownCount - 3 >= fewestOthers && 3.5f + chosenValue >= mine.value && fewestOthers <= 8;

                if (!playAllowed) {
                  // An opponent down to one card always allows a play.
                  playAllowed = fewestOthers == 1;
                }

                if (!playAllowed) {
                  playAllowed = mine.value < histories[lowest].getScore(0).value && 3.5f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  playAllowed = ownCount - 6 >= fewestOthers && fewestOthers <= 5;
                }

                if (!playAllowed) {
                  playAllowed = ownCount <= 8 && ownCount - 3 >= fewestOthers && chosen.selectedCount >= 5 && 3.5f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  playAllowed = chosenValue > histories[highest].getScore(0).value && 3.5f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  playAllowed = fewestOthers <= 3 && 3.5f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  playAllowed = candidates.getHand(candidates.getSelected()).matches(hands.primary[chosen.selectedCount])
                      && 2f + chosenValue >= mine.value && ownCount <= 8 && chosen.selectedCount == 5;
                }

                if (!playAllowed) {
                  playAllowed = candidates.getHand(candidates.getSelected()).matches(hands.primary[chosen.selectedCount])
                      && ownCount <= 5 && (mine.pairs > 0 || mine.triples > 0);
                }

                if (!playAllowed) {
                  playAllowed = chosen.leftoverCount <= 1 && 3.5f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  playAllowed = candidates.getHand(candidates.getSelected()).matches(hands.primary[chosen.selectedCount])
                      && chosen.leftoverCount <= 1 && 2f + chosenValue >= mine.value;
                }

                if (!playAllowed) {
                  // If even the weakest opponent's baseline beats ours, play is allowed.
                  playAllowed = histories[lowest].getScore(0).value > mine.value;
                }

                // see if any opponent can answer the last played hand
                if (!playAllowed) {
                  int activeId = cardGame.findActivePlayer();
                  int pileSize = cardGame.getCurrentPile().size();

                  for (int i2 = 1; i2 < 4; i2++) {
                    // Seat ids wrap modulo 4, so this visits the three seats after the active one.
                    Table opponentCards = cardGame.findPlayer((activeId + i2) % 4).getTable();

                    // With an empty pile this check leaves playAllowed false for every opponent.
                    if (pileSize == 0) {
                      playAllowed = false;
                    } else {
                      Hand lastCards = hands.primary[pileSize];
                      opponentCards.selectAll();

                      boolean skip;
                      // If the opponent holds every card of the cached best group of the pile's
                      // size, play is allowed when those are all their cards or when the rest
                      // evaluates to a valid hand.
                      if (opponentCards.markCards(lastCards, false) == lastCards.size()) {
                        if (opponentCards.buildHand().size() == lastCards.size()) {
                          skip = true;
                        } else {
                          Hand rest = opponentCards.buildHand();
                          rest.evaluate();
                          skip = rest.type != 0;
                        }
                      } else {
                        skip = false;
                      }

                      // Otherwise play is allowed if the pile-size best group and any best group
                      // of size 1, 2, 3 or 5 can both be taken from this opponent with a valid
                      // hand left.
                      if (!skip) {
                        playAllowed = false;
                        for (int i1 = SLOT_FIRST; i1 <= SLOT_FIFTH; i1++) {
                          if (i1 != 4 && canTakePairOf(opponentCards, hands.primary[pileSize], hands.primary[i1])) {
                            playAllowed = true;
                            break;
                          }
                        }
                      } else {
                        playAllowed = true;
                      }
                    }

                    if (playAllowed) {
                      break;
                    }
                  }

                  // This runs after the opponent loop whatever it found, and it can only turn
                  // playAllowed on, when the last player's cards evaluate to a valid hand.
                  cardGame.getLastPlayer().getTable().selectAll();
                  Hand lastRest = cardGame.getLastPlayer().getTable().buildHand();
                  lastRest.evaluate();
                  if (lastRest.type != 0) {
                    playAllowed = true;
                  }
                }

                // This upgrade loop differs from the one above: groupSize must already be three or
                // more, and a same-size candidate with different combination counts is compared
                // only when its value is within 2 of the current choice.
                if (playAllowed) {
                  for (int i1 = 0; i1 < candidates.size(); i1++) {
                    Score candidate = candidates.getScore(i1);
                    if (candidate.value + 2f > chosenValue && candidate.selectedCount >= groupSize && groupSize >= 3) {
                      if (candidate.selectedCount > groupSize) {
                        groupSize = candidate.selectedCount;
                        candidates.select(i1);
                        chosen = candidates.getScore(i1);
                      } else {
                        groupSize = candidate.selectedCount;
                        if (candidate.straightFlushes == chosen.straightFlushes
                            && candidate.quads == chosen.quads
                            && candidate.fullHouses == chosen.fullHouses
                            && candidate.flushes == chosen.flushes
                            && candidate.straights == chosen.straights
                            && candidate.triples == chosen.triples
                            && candidate.pairs == chosen.pairs) {
                          if (candidate.value > chosen.value) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          }
                        } else if (candidate.value + 2f > chosen.value) {
                          if (candidate.straightFlushes > chosen.straightFlushes) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.straightFlushes < chosen.straightFlushes) {
                            // keep the current choice
                          } else if (candidate.quads > chosen.quads) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.quads < chosen.quads) {
                            // keep the current choice
                          } else if (candidate.fullHouses > chosen.fullHouses) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.fullHouses < chosen.fullHouses) {
                            // keep the current choice
                          } else if (candidate.flushes > chosen.flushes) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.flushes < chosen.flushes) {
                            // keep the current choice
                          } else if (candidate.straights > chosen.straights) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.straights < chosen.straights) {
                            // keep the current choice
                          } else if (candidate.triples > chosen.triples) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          } else if (candidate.triples < chosen.triples) {
                            // keep the current choice
                          } else if (candidate.pairs > chosen.pairs) {
                            candidates.select(i1);
                            chosen = candidates.getScore(i1);
                          }
                        }
                      }
                    }
                  }

                  picked = true;
                } else {
                  picked = false;
                }
              }

              // When no test allowed play, a pass is still avoided if the last player's table
              // could yield two or three cached groups with a valid hand left over.
              if (!picked) {
                boolean skip;
                if (cardGame.getCurrentPile().size() != 0) {
                  Table cards = cardGame.getLastPlayer().getTable();
                  skip = false;

                  search:
                  for (int sizeA = SLOT_FIRST; sizeA <= SLOT_FIFTH; sizeA++) {
                    for (int sizeB = SLOT_FIRST; sizeB <= SLOT_FIFTH; sizeB++) {
                      if (sizeA != 4 && sizeB != 4) {
                        // Different sizes are paired only with the larger first, so each pair of
                        // sizes is tried once; a size is paired with itself through its backup
                        // group.
                        if (sizeA > sizeB) {
                          if (canTakePairOf(cards, hands.primary[sizeA], hands.primary[sizeB])) {
                            skip = true;
                            break search;
                          }
                        } else if (sizeA == sizeB && canTakePairOf(cards, hands.primary[sizeA], hands.backup[sizeA])) {
                          skip = true;
                          break search;
                        }

                        // The sizes must fit in 13 cards. Example: sizeA 5 with sizeB 2 gives 12 and is
                        // tested; sizeA 5 with sizeB 3 gives 13 and is not.
                        if (sizeA + sizeA + sizeB < 13 && sizeA != sizeB
                            && canTakeTripleOf(cards, hands.primary[sizeA], hands.backup[sizeA], hands.primary[sizeB])) {
                          skip = true;
                          break search;
                        }
                      }
                    }
                  }
                } else {
                  skip = false;
                }

                if (!skip) {
                  // comboCount starts at -1, so the pass test below still applies when the
                  // five-card check is not made; it is reset to 0 only when our baseline has a
                  // straight, flush or straight flush and the active player holds exactly five
                  // cards.
                  int shortHands = 0;
                  int comboCount = -1;
                  Score ownBase = histories[0].getScore(0);
                  if (ownBase.straights != 0 || ownBase.flushes != 0 || ownBase.straightFlushes != 0) {
                    Player follower = cardGame.findPlayer(cardGame.findActivePlayer());
                    if (follower.getTable().countCards() == 5) {
                      shortHands = 0;
                      comboCount = 0;
                      for (int i1 = 1; i1 < 4; i1++) {
                        Score tmpScore = histories[i1].getScore(0);
                        // comboCount sums the opponents' baseline flushes and straights, and
                        // shortHands counts the opponents holding five cards or fewer.
                        comboCount = tmpScore.flushes + tmpScore.straights + comboCount;

                        follower = cardGame.next(follower);
                        if (follower.getTable().countCards() <= 5) {
                          shortHands++;
                        }
                      }
                    }
                  }

                  // pass when playing would only weaken our hand
                  if (shortHands < 2 && comboCount != 0
                      && candidates.getScore(candidates.getSelected()).value < histories[0].getScore(0).value) {
                    // Passing clears the candidate list, so the caller gets back an empty history
                    // and the selection is cleared below.
                    candidates.clear();
                    apply = false;
                    break choice;
                  }
                }
              }
            }
          }
        }

        // Every path that does not pass reaches here, including the opening trick.
        apply = true;
      }

      if (apply) {
        Score best = candidates.getScore(candidates.getSelected());
        myCards.clearSelection();
        for (int i1 = 0; i1 < 13; i1++) {
          // The selected candidate's stored flags are copied back, so exactly its cards end up
          // flagged on the active table.
          myCards.setFlag(i1, best.selected[i1]);
        }

        return candidates;
      }
    }

    // Reached with no candidates or after a pass, and no card is left flagged.
    myCards.clearSelection();
    return candidates;
  }

  /**
   * Finds the strongest valid five-card group and stores it in working, comparing the group
   * already in working with every five-slot set on original. working doubles as scratch space for
   * evaluate, so the best so far is kept in tmp with its type, detail and rank and copied back at
   * the end. Every slot of every valid set is flagged on original, which is how callers tell
   * grouped cards from the rest. If working did not hold five cards and no valid set exists,
   * working ends empty.
   */
  private static void takeFiveRun(Table original, Hand working) {
    Hand tmp = new Hand();

    // start from the five card hand already stored
    if (working.size() == 5) {
      tmp.add(working.get(0));
      tmp.add(working.get(1));
      tmp.add(working.get(2));
      tmp.add(working.get(3));
      tmp.add(working.get(4));
      tmp.type = working.type;
      tmp.detail = working.detail;
      tmp.rank = working.rank;
    }

    if (original.countCards() >= 5) {
      Card cd1;
      Card cd2;
      Card cd3;
      Card cd4;
      Card cd5;

      // The upper bounds 8 to 12 leave room for the later indices, so each set of five slots in
      // increasing order is visited once.
      for (int c1 = 0; c1 <= 8; c1++) {
        if ((cd1 = original.getCard(c1)) == null) {
          continue;
        }

        for (int c2 = c1 + 1; c2 <= 9; c2++) {
          if ((cd2 = original.getCard(c2)) == null) {
            continue;
          }

          for (int c3 = c2 + 1; c3 <= 10; c3++) {
            if ((cd3 = original.getCard(c3)) == null) {
              continue;
            }

            for (int c4 = c3 + 1; c4 <= 11; c4++) {
              if ((cd4 = original.getCard(c4)) == null) {
                continue;
              }

              for (int c5 = c4 + 1; c5 <= 12; c5++) {
                if ((cd5 = original.getCard(c5)) == null) {
                  continue;
                }

                working.clear();
                working.add(cd1);
                working.add(cd2);
                working.add(cd3);
                working.add(cd4);
                working.add(cd5);
                working.evaluate();

                if (working.type == 0) {
                  continue;
                }

                // A set replaces the best only if it beats it, so among equals the first one found
                // is kept.
                if (working.beats(tmp) || tmp.size() == 0) {
                  tmp.clear();
                  tmp.add(cd1);
                  tmp.add(cd2);
                  tmp.add(cd3);
                  tmp.add(cd4);
                  tmp.add(cd5);
                  tmp.type = working.type;
                  tmp.detail = working.detail;
                  tmp.rank = working.rank;
                }

                original.setFlag(c1, true);
                original.setFlag(c2, true);
                original.setFlag(c3, true);
                original.setFlag(c4, true);
                original.setFlag(c5, true);
              }
            }
          }
        }
      }
    }


    if (tmp.size() == 5) {
      working.clear();
      working.add(tmp.get(0));
      working.add(tmp.get(1));
      working.add(tmp.get(2));
      working.add(tmp.get(3));
      working.add(tmp.get(4));
      working.type = tmp.type;
      working.detail = tmp.detail;
      working.rank = tmp.rank;
    } else {
      working.clear();
    }
  }

  /**
   * Fills score for the candidate flagged on table: which slots it plays, how the cards it leaves
   * behind group, and a value. Baseline calls pass null histories and get uncapped triple and pair
   * bonuses, while candidate calls cap them at our baseline. A play that empties the hand scores
   * 999. The leftover cards also go through the take*Run searches, which can replace groups in
   * hands.primary.
   */
  private static void scoreCandidate(Table table, Score score, TrickHistory[] histories, PileSnapshot hands) {
    score.selectedCount = 0;
    for (int c1 = 0; c1 < 13; c1++) {
      // The assignment stores each slot's flag in score.selected and counts it in the same step.
      if (score.selected[c1] = table.isFlagged(c1)) {
        score.selectedCount++;
      }
    }

    if (table.countCards() != score.selectedCount) {
      // Only one of these bonuses applies, and the 15 for matching the value of the cached single
      // leader is checked first.
      if (hands.primary[SLOT_FIRST].size() != 0 &&
          table.highestCard(false).getValue() == hands.primary[SLOT_FIRST].get(0).getValue()
          ) {
        score.value += 15f;
      } else if (table.countSelected() == 0) {
        score.value += 7.5f;
      } else if (table.highestCard(true) != null && table.highestCard(true).getValue() != table.highestCard(false).getValue()) {
        score.value += 7.5f;
      }

      // ranks, suits and present count only the cards outside the candidate; leftOver keeps them
      // in their original slots so the group searches and handValue see the same layout.
      Table leftOver = new Table();
      int[] ranks = new int[13];
      int[] suits = new int[4];
      boolean[][] present = new boolean[4][13];

      // count the cards that are not part of the candidate
      for (int c1 = 0; c1 < 13; c1++) {
        Card held = table.getCard(c1);
        if (held != null && !table.isFlagged(c1)) {
          ranks[CardUtils.getRank(held)]++;
          suits[CardUtils.getSuit(held)]++;
          present[CardUtils.getSuit(held)][CardUtils.getRank(held)] = true;
          leftOver.setCard(c1, held);
        }
      }

      // check for straight flush, wrapping around the last rank
      for (int c1 = 0; c1 <= 3; c1++) {
        int run = 0;
        // Index 13 wraps to rank 0, so a run may cross the last rank. The run resets after each
        // five, so runs never overlap: ranks 0 to 9 of one suit count two, and ranks 0 to 7 count
        // one.
        for (int c3 = 0; c3 <= 13; c3++) {
          if (!present[c1][c3 % 13]) {
            run = 0;
          } else if (++run == 5) {
            score.straightFlushes++;
            run = 0;
          }
        }
      }

      // Straights are counted the same way over all suits together, so the straight flushes found
      // above are counted here too and are taken off below.
      int run = 0;
      for (int c1 = 0; c1 <= 13; c1++) {
        if (ranks[c1 % 13] == 0) {
          run = 0;
        } else {
          if (++run == 5) {
            score.straights++;
            run = 0;
          }

          // Pairs, triples and quads are read only for the 13 real ranks, never for the wrapped
          // index, so no rank counts twice; a quad counts only when more than four cards are left
          // over.
          if (c1 < 13) {
            if (ranks[c1] == 2) {
              score.pairs++;
            } else if (ranks[c1] == 3) {
              score.triples++;
            } else if (ranks[c1] == 4 && leftOver.countCards() > 4) {
              score.quads++;
            }
          }
        }
      }

      score.straights -= score.straightFlushes;
      // Each full house pairs one triple with one pair. Example: triples 2 and pairs 1 give
      // fullHouses 1, then triples 1 and pairs 0.
      score.fullHouses = (score.triples > score.pairs ? score.pairs : score.triples);
      score.triples -= score.fullHouses;
      score.pairs -= score.fullHouses;
      // Each suit gives one flush per five cards, so seven cards of a suit give one and ten give
      // two.
      for (int c1 = 0; c1 < 4; c1++) {
        score.flushes += suits[c1] / 5;
      }
      score.flushes -= score.straightFlushes;

      // These searches flag the grouped leftover cards, which handValue and the leftover count
      // read next, and they can replace the snapshot's primary groups with stronger ones.
      takeFiveRun(leftOver, hands.primary[SLOT_FIFTH]);
      takeThreeRun(leftOver, hands.primary[SLOT_THIRD]);
      takeTwoRun(leftOver, hands.primary[SLOT_SECOND]);

      score.leftoverValue = handValue(leftOver);

      for (int c1 = 0; c1 < 13; c1++) {
        if (leftOver.getCard(c1) != null && !leftOver.isFlagged(c1)) {
          score.leftoverCount++;
          if (score.leftoverCount == 1) {
            // leftoverHigh is read from table at the same slot, which holds the same card as
            // leftOver.
            score.leftoverHigh = table.getCard(c1);
          } else if (CardUtils.getOrder(leftOver.getCard(c1)) > CardUtils.getOrder(score.leftoverHigh)) {
            score.leftoverHigh = table.getCard(c1);
          }
        }
      }

      // When scoring our candidates, triple and pair bonuses are capped at the counts in our own
      // baseline (histories[0]).
      if (histories != null) {
        if (score.triples != 0) {
          // The bonus counts no more triples than our baseline has: with 1 in the baseline and 2
          // here, 13 is added, not 26.
          score.value += 13f * (histories[0].getScore(0).triples > score.triples ? score.triples : histories[0].getScore(0).triples);
        }

        if (score.pairs != 0) {
          score.value += 5f * (histories[0].getScore(0).pairs > score.pairs ? score.pairs : histories[0].getScore(0).pairs);
        }
      } else {
        if (score.triples != 0) {
          score.value += 13f * score.triples;
        }

        if (score.pairs != 0) {
          score.value += 5f * score.pairs;
        }
      }

      // The weights per combination are 27.000002 for straight flushes, 24 for quads, 20 for full
      // houses, 13 for triples, 10 for flushes, 7 for straights and 5 for pairs.
      score.value += 27.000002f * score.straightFlushes;

      if (score.straights != 0) {
        score.value += 7f * score.straights;
      }
      if (score.flushes != 0) {
        score.value += 10f * score.flushes;
      }
      if (score.fullHouses != 0) {
        score.value += 20f * score.fullHouses;
      }
      if (score.quads != 0) {
        score.value += 24f * score.quads;
      }

      // addIn is built from table, and when it holds two or more cards it adds a fixed bonus
      // chosen by its size and evaluated type code; sizes other than 2, 3 and 5, and other type
      // codes, add nothing.
      Hand addIn = table.buildHand();

      if (addIn.size() >= 2) {
        addIn.evaluate();
        switch (addIn.size()) {
          case 2:
            if (addIn.type == 2) {
              score.value += 5f;
            }
            break;
          case 3:
            if (addIn.type == 3) {
              score.value += 13f;
            }
            break;
          case 5:
            if (addIn.type == 500000) {
              score.value += 27.000002f;
              break;
            }
            if (addIn.type == 100000) {
              score.value += 7f;
              break;
            }
            if (addIn.type == 200000) {
              score.value += 10f;
              break;
            }
            if (addIn.type == 300000) {
              score.value += 20f;
              break;
            }
            if (addIn.type == 400000) {
              score.value += 24f;
            }
            break;
          default:
            break;
        }
      }

      // Worked example: bonuses summing to 26 give 2 after the division, a leftoverValue of 60
      // over 4 leftover cards adds 15, and 4/13 is taken off, ending near 16.69. Each leftover
      // card lowers the value by 1/13.
      score.value /= 13f;
      score.value += score.leftoverValue * 1f / leftOver.countCards();
      score.value -= leftOver.countCards() / 13f;

      // bonus when only one card would be left
      if (leftOver.countCards() == 1) {
        score.value += 25f;
      }
      return;
    }

    // the candidate uses every card
    score.value = 999f;
  }

  /**
   * Reports whether find and test can both be marked in full on table and the hand that buildHand
   * then returns evaluates to a nonzero type. It selects every card first and leaves its marks in
   * place, so the table's previous selection is lost.
   */
  private static boolean canTakePairOf(Table table, Hand find, Hand test) {
    boolean main = false;

    table.selectAll();

    if (table.markCards(find, false) == find.size() && table.markCards(test, false) == test.size()) {
      Hand leftOver = table.buildHand();
      leftOver.evaluate();

      if (leftOver.type != 0) {
        main = true;
      }
    }

    return main;
  }

  /**
   * Same test as canTakePairOf with three hands, all of which must be marked in full before the
   * rest is evaluated.
   */
  private static boolean canTakeTripleOf(Table table, Hand find1, Hand find2, Hand test) {
    boolean main = false;

    table.selectAll();

    if (table.markCards(find1, false) == find1.size() && table.markCards(find2, false) == find2.size()
        && table.markCards(test, false) == test.size()) {
      Hand leftOver = table.buildHand();
      leftOver.evaluate();

      if (leftOver.type != 0) {
        main = true;
      }
    }

    return main;
  }


  /**
   * Three-card version of takeFiveRun: keeps in working the strongest of its current three-card
   * group and every valid three-slot set on original, and flags each slot of each valid set.
   */
  private static void takeThreeRun(Table original, Hand working) {
    Hand tmp = new Hand();

    // start from the three card hand already stored
    if (working.size() == 3) {
      tmp.add(working.get(0));
      tmp.add(working.get(1));
      tmp.add(working.get(2));
      tmp.type = working.type;
      tmp.detail = working.detail;
      tmp.rank = working.rank;
    }

    if (original.countCards() >= 3) {
      Card cd1;
      Card cd2;
      Card cd3;

      for (int c1 = 0; c1 <= 10; c1++) {
        if ((cd1 = original.getCard(c1)) == null) {
          continue;
        }

        for (int c2 = c1 + 1; c2 <= 11; c2++) {
          if ((cd2 = original.getCard(c2)) == null) {
            continue;
          }

          for (int c3 = c2 + 1; c3 <= 12; c3++) {
            if ((cd3 = original.getCard(c3)) == null) {
              continue;
            }

            working.clear();
            working.add(cd1);
            working.add(cd2);
            working.add(cd3);
            working.evaluate();

            if (working.type == 0) {
              continue;
            }

            if (working.beats(tmp) || tmp.size() == 0) {
              tmp.clear();
              tmp.add(cd1);
              tmp.add(cd2);
              tmp.add(cd3);
              tmp.type = working.type;
              tmp.detail = working.detail;
              tmp.rank = working.rank;
            }

            original.setFlag(c1, true);
            original.setFlag(c2, true);
            original.setFlag(c3, true);
          }
        }
      }
    }

    if (tmp.size() == 3) {
      working.clear();
      working.add(tmp.get(0));
      working.add(tmp.get(1));
      working.add(tmp.get(2));
      working.type = tmp.type;
      working.detail = tmp.detail;
      working.rank = tmp.rank;
    } else {
      working.clear();
    }
  }

  /**
   * Two-card version of takeFiveRun, with the same flagging and the same rule that working ends
   * empty when it held no two-card group and no valid pair exists.
   */
  private static void takeTwoRun(Table original, Hand working) {
    Hand tmp = new Hand();

    // start from the two card hand already stored
    if (working.size() == 2) {
      tmp.add(working.get(0));
      tmp.add(working.get(1));
      tmp.type = working.type;
      tmp.detail = working.detail;
      tmp.rank = working.rank;
    }

    if (original.countCards() >= 2) {
      Card cd1;
      Card cd2;

      for (int c1 = 0; c1 <= 11; c1++) {
        if ((cd1 = original.getCard(c1)) == null) {
          continue;
        }

        for (int c2 = c1 + 1; c2 <= 12; c2++) {
          if ((cd2 = original.getCard(c2)) == null) {
            continue;
          }

          working.clear();
          working.add(cd1);
          working.add(cd2);
          working.evaluate();

          if (working.type == 0) {
            continue;
          }

          if (working.beats(tmp) || tmp.size() == 0) {
            tmp.clear();
            tmp.add(cd1);
            tmp.add(cd2);
            tmp.type = working.type;
            tmp.detail = working.detail;
            tmp.rank = working.rank;
          }

          original.setFlag(c1, true);
          original.setFlag(c2, true);
        }
      }
    }


    if (tmp.size() == 2) {
      working.clear();
      working.add(tmp.get(0));
      working.add(tmp.get(1));
      working.type = tmp.type;
      working.detail = tmp.detail;
      working.rank = tmp.rank;
    } else {
      working.clear();
    }
  }
}
