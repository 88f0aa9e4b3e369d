/*
 * Lays out a row of rounded buttons chosen by a type code, tracks touches on them, and reports a
 * completed press as the button's numeric label. setButtonType rebuilds the button Vector. onDraw
 * counts the visible tiles and positions each one before drawing: centred when there is one,
 * centred in each half when there are two, and left, centre and right when there are three.
 * onTouchEvent dims the tile under the finger and calls the listener only when the release lands
 * on the same tile that received the press. disableScaling must run before setButtonType, because
 * tile sizes are converted from dp when the tiles are built.
 */
package com.zenvivan.android.games.zenvivan.ui.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.ui.ItemSelectedListener;
import com.zenvivan.android.games.zenvivan.ui.RoundedTile;

import java.util.Vector;

public class ButtonBlockView extends View {
   /**
    * Holds RoundedTile objects in display order; onDraw and onTouchEvent cast every element, so
    * only tiles may be added.
    */
   private Vector buttons;
   
   private ItemSelectedListener clickListener;
   
   /** 儲存上次觸控的 X 坐標，用於忽略重複的觸控事件 */
   private int lastX;
   /** 儲存上次觸控的 Y 坐標，用於忽略重複的觸控事件 */
   private int lastY;
   
   /** 按鈕的種類 1 = 關閉；2 = 是 / 否；3 = 好。 */
   private int buttonType;
   
   /**
    * Tile under the finger at ACTION_DOWN, or null; a release triggers a click only when it lands
    * on this same tile.
    */
   private Object downButton;
   
   /**
    * Tile found under the latest handled event; each event's tile is compared with it to decide
    * whether a redraw is needed.
    */
   private Object hoveredButton;
   
   /** 為 true 時，在沒有按鈕的位置放開觸控不會觸發重繪 */
   private boolean pendingClick;
   
   /** 是否允許使用 TableView.dpToPx() 來縮放寬度與高度；預設為 true */
   private boolean scaleEnabled;
   
   /**
    * Starts with no buttons; buttonType stays 0, which matches no case, until setButtonType is
    * called.
    */
   public ButtonBlockView(Context context, AttributeSet attrs) {
      super(context, attrs);
      hoveredButton = null;
      buttons = new Vector();
      clickListener = null;
      lastX = 0;
      lastY = 0;
      scaleEnabled = true;
      pendingClick = false;
   }

   public ButtonBlockView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      hoveredButton = null;
      buttons = new Vector();
      clickListener = null;
      lastX = 0;
      lastY = 0;
      scaleEnabled = true;
      pendingClick = false;
   }
   
   /**
    * With scaling off, sizes and margins are used as raw pixels, so 100 stays 100 instead of being
    * converted from dp.
    */
   private float scaleDp(float dp) {
      return scaleEnabled ? TableView.dpToPx(dp) : dp;
   }
   
   /**
    * 取得按鈕的類型
    * @return 按鈕的類型
    */
   public final int getButtonType() {
      return buttonType;
   }
   
   /**
    * 設定按鈕的類型
    * @param type 將要設定的按鈕類型
    */
   public final void setButtonType(int type) {
      // Old tiles are dropped first, so any type other than 1, 2 or 3 leaves the view with no
      // buttons.
      buttons.clear();
      buttonType = type;
      if (buttonType == 1) {
         // 關閉
         RoundedTile tile = new RoundedTile((int)scaleDp(100), (int)scaleDp(60), GameStateConverter.translate("關閉"));
         tile.setScaled(scaleEnabled);
         buttons.addElement(tile);
         tile.setVisible(true, false);
         // The label holds the code handed to the listener: 1 for close, 3 for yes, 4 for no and 5
         // for OK. onTouchEvent parses it back with Integer.valueOf.
         tile.label = String.valueOf(1);
      } else if (buttonType == 2) {
         // 是
         RoundedTile tile = new RoundedTile((int)scaleDp(100), (int)scaleDp(60), GameStateConverter.translate("是"));
         tile.setScaled(scaleEnabled);
         buttons.addElement(tile);
         tile.setVisible(true, false);
         tile.label = String.valueOf(3);
         // 否
         tile = new RoundedTile((int)scaleDp(100), (int)scaleDp(60), GameStateConverter.translate("否"));
         tile.setScaled(scaleEnabled);
         buttons.addElement(tile);
         tile.setVisible(true, false);
         tile.label = String.valueOf(4);
      } else if (buttonType == 3) {
         // 好
         RoundedTile tile = new RoundedTile((int)scaleDp(100), (int)scaleDp(60), GameStateConverter.translate("好"));
         tile.setScaled(scaleEnabled);
         buttons.addElement(tile);
         tile.setVisible(true, false);
         tile.label = String.valueOf(5);
      }
   }
   
   /**
    * 設定使用者按下按鈕後，所要執行的 listener，但只有按住同一按鈕然後放開後才會執行
    * @param clickListener 按下按鈕後，所要執行的 listener
    */
   public final void setClickListener(ItemSelectedListener clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * 停用 dp 縮放；應在呼叫 setButtonType() 之前呼叫此 method
    */
   public final void disableScaling() {
      scaleEnabled = false;
   }
   
   @Override
   public void onDraw(Canvas canvas) {
      // Visible tiles are counted first because every tile's position depends on how many are
      // shown; pos then numbers only the visible ones.
      int pos = 0;
      int count = 0;
      for (int i = 0; i < buttons.size(); ++i)
         if (((RoundedTile)buttons.elementAt(i)).isVisible())
            ++count;
      for (int i = 0; i < buttons.size(); ++i) {
         RoundedTile tile = (RoundedTile)buttons.elementAt(i);
         if (tile.isVisible()) {
            // Example: with a view width of 400 and two 100-pixel tiles, the first tile gets x =
            // (200-100)/2 = 50 and the second gets x = 200+50 = 250, each centred in its half.
            switch (pos) {
               case 0:
                  if (count == 1)
                     tile.setPosition((getWidth()-tile.getWidth())/2, (getHeight()-tile.getHeight())/2);
                  else if (count == 2)
                     tile.setPosition((getWidth()/2-tile.getWidth())/2, (getHeight()-tile.getHeight())/2);
                  else if (count == 3)
                     tile.setPosition((int)scaleDp(10), (getHeight()-tile.getHeight())/2);
                  break;
               case 1:
                  if (count == 2)
                     tile.setPosition(getWidth()/2+(getWidth()/2-tile.getWidth())/2, (getHeight()-tile.getHeight())/2);
                  else if (count == 3)
                     tile.setPosition((getWidth()-tile.getWidth())/2, (getHeight()-tile.getHeight())/2);
                  break;
               // The third visible tile sits against the right edge with a 10 dp margin, mirroring
               // the left tile's margin.
               case 2:
                  tile.setPosition(getWidth()-tile.getWidth()-(int)scaleDp(10), (getHeight()-tile.getHeight())/2);
                  break;
            }
            ++pos;
            tile.draw(canvas);
         }
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      // Only down, up and move are handled. Down and move pass only when their integer position
      // differs from the last handled event; up always passes, so a release at the press point
      // still completes a click.
      if ((((int)event.getX() != lastX) || ((int)event.getY() != lastY) || (action == MotionEvent.ACTION_UP))
            && ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_MOVE))) {
         lastX = (int)event.getX();
         lastY = (int)event.getY();
         int x = lastX;
         int y = lastY;
         Object eventTile = null;
         for (int i = 0; i < buttons.size(); ++i) {
            RoundedTile tile = (RoundedTile)buttons.elementAt(i);
            // Every tile is undimmed and only the hit tile is re-dimmed. On down, any tile under
            // the finger counts; afterwards only the tile pressed at down does, so sliding onto
            // another tile never highlights it. Bounds are inclusive on all four edges.
            tile.setDimmed(false);
            if (tile.isVisible()) {
               Rect rectBounds = tile.getBounds();
               if (x >= rectBounds.left && x <= rectBounds.right && y >= rectBounds.top && y <= rectBounds.bottom)
                  if (action == MotionEvent.ACTION_DOWN || (action != MotionEvent.ACTION_DOWN && downButton == tile)) {
                     tile.setDimmed(true);
                     eventTile = tile;
                  }
            }
         }
         if (eventTile == null)
            eventTile = null;
         if (action == MotionEvent.ACTION_DOWN) {
            // A press outside every tile stores null, so no later release can produce a click.
            downButton = eventTile;
            pendingClick = false;
         } else if (action == MotionEvent.ACTION_UP && eventTile != null) {
            if (eventTile == downButton) {
               for (int i = 0; i < buttons.size(); ++i) {
                  RoundedTile tile = (RoundedTile)buttons.elementAt(i);
                  tile.setDimmed(false);
                  if (tile == eventTile && tile.isVisible()) {
                     // 確定將要按下的是哪一個按鈕
                     downButton = null;
                     hoveredButton = null;
                     // Zeroing the last position keeps the duplicate filter from dropping the next
                     // touch if it starts at the same point.
                     lastY = 0;
                     lastX = 0;
                     // 在執行後續的動作之前，先重繪此 View
                     invalidate();
                     // 執行使用者按下按鈕後的動作
                     if (clickListener != null)
                        clickListener.onItemSelected(Integer.valueOf(tile.label));
                  }
               }
               // Returns before the hover check, since hoveredButton was already cleared above.
               return true;
            }
         } else if (action == MotionEvent.ACTION_UP && eventTile == null && downButton == null && !pendingClick) {
            // 將 MotionEvent.ACTION_UP 及沒有發生 MotionEvent.ACTION_DOWN 事件的這段區塊挑出來做 invalidate()
            invalidate();
         }
         // 觸控所在的按鈕改變時重繪
         if (eventTile != hoveredButton) {
            // When the finger is released off the pressed tile, eventTile is null here, so the
            // dimmed tile is repainted undimmed while downButton stays set.
            hoveredButton = eventTile;
            invalidate();
         }
      }
      // 一律回傳 true，表示已處理此觸控事件
      return true;
   }
}
