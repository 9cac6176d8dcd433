package com.bratavik.mainframe.util.sshterm;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * An SSH terminal window's screen: a shell on a remote host through JSch, shown by a VT100
 * emulator on an 80x24 character screen; keys typed here go to the shell.
 */
public class SSHTerm extends JPanel implements Term, KeyListener {
    private static final Logger logger = Logger.getLogger(SSHTerm.class.getName());

    /** Flag of the emulator's obfuscated loops; 0 in a normal run. */
    public static int stopLoops;

    private final int columns = 80;
    private final int rows = 24;
    private final Font font = new Font("Monospaced", Font.PLAIN, 14);
    private final int charWidth;
    private final int charHeight;
    private final int descent;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private Color foreground = Color.WHITE;
    private Color background = Color.BLACK;
    private int cursorX;
    private int cursorY;

    private Session session;
    private ChannelShell channel;
    private OutputStream out;
    private Emulator emulator;

    public SSHTerm() {
        FontMetrics metrics = getFontMetrics(font);
        charWidth = metrics.charWidth('@');
        charHeight = metrics.getHeight();
        descent = metrics.getDescent();
        image = new BufferedImage(columns * charWidth, rows * charHeight, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setFont(font);
        graphics.setColor(background);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        addKeyListener(this);
    }

    /**
     * Opens the shell on the host and starts showing it; a failed log-in or connection throws.
     * The host key is not checked against a known-hosts file.
     */
    public void connect(String host, int port, String user, String password) throws JSchException, IOException {
        session = new JSch().getSession(user, host, port);
        session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(15000);
        channel = (ChannelShell) session.openChannel("shell");
        channel.setPtyType("vt100", columns, rows, image.getWidth(), image.getHeight());
        InputStream in = channel.getInputStream();
        out = channel.getOutputStream();
        channel.connect();
        emulator = new EmulatorVT100(this, in);
        emulator.reset();
        Thread reader = new Thread("ssh " + host) {
            @Override
            public void run() {
                emulator.start();
                close();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    /** Ends the shell and the SSH session. */
    public void close() {
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    private void send(byte[] bytes) {
        if (out == null) {
            return;
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            logger.info("ssh write: " + e.getMessage());
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(image, 0, 0, null);
    }

    // ---------------------------------------------------------------- keys

    public void keyPressed(KeyEvent e) {
        if (emulator == null) {
            return;
        }
        byte[] code = null;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            code = emulator.getCodeENTER();
            break;
        case KeyEvent.VK_UP:
            code = emulator.getCodeUP();
            break;
        case KeyEvent.VK_DOWN:
            code = emulator.getCodeDOWN();
            break;
        case KeyEvent.VK_RIGHT:
            code = emulator.getCodeRIGHT();
            break;
        case KeyEvent.VK_LEFT:
            code = emulator.getCodeLEFT();
            break;
        case KeyEvent.VK_F1:
            code = emulator.getCodeF1();
            break;
        case KeyEvent.VK_F2:
            code = emulator.getCodeF2();
            break;
        case KeyEvent.VK_F3:
            code = emulator.getCodeF3();
            break;
        case KeyEvent.VK_F4:
            code = emulator.getCodeF4();
            break;
        case KeyEvent.VK_F5:
            code = emulator.getCodeF5();
            break;
        case KeyEvent.VK_F6:
            code = emulator.getCodeF6();
            break;
        case KeyEvent.VK_F7:
            code = emulator.getCodeF7();
            break;
        case KeyEvent.VK_F8:
            code = emulator.getCodeF8();
            break;
        case KeyEvent.VK_F9:
            code = emulator.getCodeF9();
            break;
        case KeyEvent.VK_F10:
            code = emulator.getCodeF10();
            break;
        default:
            return;
        }
        e.consume();
        send(code);
    }

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.CHAR_UNDEFINED || c == '\n' || c == '\r') {
            return;
        }
        send(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
    }

    public void keyReleased(KeyEvent e) {
    }

    // ---------------------------------------------------------------- Term

    public int getColumnCount() {
        return columns;
    }

    public int getRowCount() {
        return rows;
    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharHeight() {
        return charHeight;
    }

    public void setCursor(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    public synchronized void draw_cursor() {
        graphics.setXORMode(background);
        graphics.setColor(foreground);
        graphics.fillRect(cursorX, cursorY - charHeight, charWidth, charHeight);
        graphics.setPaintMode();
        repaint(cursorX, cursorY - charHeight, charWidth, charHeight);
    }

    public synchronized void clear_area(int x1, int y1, int x2, int y2) {
        graphics.setColor(background);
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public synchronized void scroll_area(int x, int y, int w, int h, int dx, int dy) {
        graphics.copyArea(x, y, w, h, dx, dy);
    }

    public void redraw(int x, int y, int w, int h) {
        repaint(x, y, w, h);
    }

    public void drawBytes(byte[] buf, int offset, int length, int x, int y) {
        drawString(new String(buf, offset, length, StandardCharsets.ISO_8859_1), x, y);
    }

    public synchronized void drawString(String str, int x, int y) {
        graphics.setColor(foreground);
        graphics.drawString(str, x, y - descent);
    }

    public void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    public Object getFGround() {
        return foreground;
    }

    public Object getBGround() {
        return background;
    }

    public void setFGround(Object color) {
        if (color instanceof Color) {
            foreground = (Color) color;
        }
    }

    public void setBGround(Object color) {
        if (color instanceof Color) {
            background = (Color) color;
        }
    }
}
