import javax.microedition.lcdui.Graphics;

/**
 * One cell of the board. Kinds: 0 floor, 1 the player, 2 a wall, 3 a blue box, 5 a pink box.
 * target marks a cell that a blue box must reach; it is drawn as a dark rectangle, and a blue
 * box on it shows an X.
 */
public class Tile {

    int kind;
    boolean target;

    Tile(int kind) {
        this.kind = kind;
    }

    /** A target cell with nothing on it, kind 0. */
    Tile(boolean target) {
        this.target = target;
    }

    public void draw(int col, int row, int cellSize, int offsetX, int offsetY, Graphics g, int faceFrame) {
        // Inside the grid lines: a 1 px margin leaves the sprite size cellSize - 2.
        int x = offsetX + col * cellSize + 1;
        int y = offsetY + row * cellSize + 1;
        int size = cellSize - 2;
        if (target) {
            g.setColor(0x303030);
            g.fillRect(x, y, size, size);
        }
        if (kind == 1) {
            g.drawImage(JokoSoko.smileyImages[faceFrame], x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 2) {
            g.setColor(0x996633);
            g.fillRect(x, y, size, size);
        } else if (kind == 3) {
            g.setColor(0x0000FF);
            g.fillRect(x, y, size, size);
            if (target) {
                g.setColor(0xFFFFFF);
                g.drawLine(x, y, x + size - 1, y + size - 1);
                g.drawLine(x + size - 1, y, x, y + size - 1);
            }
        } else if (kind == 5) {
            g.setColor(0xFF80C0);
            g.fillRect(x, y, size, size);
        }
    }
}
