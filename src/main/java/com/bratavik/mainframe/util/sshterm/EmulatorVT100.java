/*
 * Turns the byte stream from the host into drawing, scrolling, clearing and cursor calls on the
 * Term, tracking the cursor in pixels rather than cells. start() reads bytes with nextByte and
 * dispatches on control bytes, escape sequences and printable text, and keeps running until an
 * exception ends it. reset() takes a snapshot of the terminal's size, cell size and colors;
 * start() itself re-reads the size and cell size, but the colors used for highlight sequences come
 * only from reset(). The getCode methods supply fixed byte sequences for keys, and the two setters
 * replace the inherited term and inputStream fields.
 */
package com.bratavik.mainframe.util.sshterm;

import java.io.InputStream;

/**
 * This class can translate the vt-100's escape sequence.
 */
public class EmulatorVT100 extends Emulator
{

	/**
	 * Default column size is 80.
	 */
	private int columns = 80;

	/**
	 * Default number of rows is 24.
	 */
	private int rows = 24;

	/**
	 * The cursorX position. Default is for top left.
	 */
	private int cursorX = 0;

	/**
	 * The cursorY position. Default is for top left.
	 */
	private int cursorY = 0;

	/**
	 * The character width in pixel.
	 */
	private int charWidth;

	/**
	 * The character height in pixel.
	 */
	private int charHeight;

	/**
	 * Default foreground saved by reset(); it stays null until reset() has run, and the highlight
	 * handling in start() restores or swaps it.
	 */
	private Object foreground = null;

	private Object background = null;

	/**
	 * The key sequences below are static, and each getCode method returns the same array to every
	 * caller without copying it.
	 */
	private static byte[] enterCode = new byte[]
	{
		0x0D
	};

	private static byte[] upCode = new byte[]
	{
		0x1B, 0x4F, 0x41
	};

	private static byte[] downCode = new byte[]
	{
		0x1B, 0x4F, 0x42
	};

	private static byte[] rightCode = new byte[]
	{
		0x1B, 0x4F, 0x43
	};

	private static byte[] leftCode = new byte[]
	{
		0x1B, 0x4F, 0x44
	};

	private static byte[] f1Code = new byte[]
	{
		0x1B, 0x4F, 0x50
	};
	private static byte[] f2Code = new byte[]
	{
		0x1B, 0x4F, 0x51
	};
	private static byte[] f3Code = new byte[]
	{
		0x1B, 0x4F, 0x52
	};
	private static byte[] f4Code = new byte[]
	{
		0x1B, 0x4F, 0x53
	};
	private static byte[] f5Code = new byte[]
	{
		0x1B, 0x4F, 0x74
	};
	private static byte[] f6Code = new byte[]
	{
		0x1B, 0x4F, 0x75
	};
	private static byte[] f7Code = new byte[]
	{
		0x1B, 0x4F, 0x76
	};
	private static byte[] f8Code = new byte[]
	{
		0x1B, 0x4F, 0x49
	};
	private static byte[] f9Code = new byte[]
	{
		0x1B, 0x4F, 0x77
	};
	private static byte[] f10Code = new byte[]
	{
		0x1B, 0x4F, 0x78
	};

	public EmulatorVT100(Term term, InputStream in)
	{
		super(term, in);
	}

	/**
	 * Replaces the inherited stream field, so bytes read after this call come from the new stream.
	 */
	public void setInputStream(InputStream in)
	{
		this.inputStream = in;
	}

	public void setTerm(Term term)
	{
		this.term = term;
	}

	@Override
	public void start()
	{
		// Each branch below continues to the next byte when stop is zero; a nonzero value makes a
		// branch fall through into the checks that follow it.
		int stop = SSHTerm.stopLoops;
		byte ch;
		// Size and cell metrics are read once per start() call, so a later resize of the Term is
		// not seen by this loop.
		columns  = term.getColumnCount();
		rows = term.getRowCount();
		charWidth = term.getCharWidth();
		charHeight = term.getCharHeight();

		int x = 0;
		int y = 0;
		int redrawWidth = 0;
		int redrawHeight = 0;
		// top and bottom are 1-based row numbers of the scroll region, which starts as the whole
		// screen.
		int top = 1;
		int bottom = rows;
		cursorX = 0;
		// cursorY holds the bottom edge of the current row, not its top: row r sits at r *
		// charHeight, and its cell spans cursorY - charHeight to cursorY, which is why clears and
		// redraws subtract charHeight.
		cursorY = charHeight;
		int tab = 8;
		// Up to ten numeric parameters are collected; an eleventh would index past the array, and
		// the exception that causes is caught at the end of start(), ending the loop.
		int[] parameter = new int[10];
		int parameteridx = 0; /* default */
		int parameterlen;

		try
		{

			while (true)
			{
				ch = nextByte();
				y = cursorY;
				x = cursorX;

				/* ignore NUL bytes */
				if ((ch == 0) && (stop == 0))
				{
					continue;
				}

				if (ch == 27)
				{
					ch = nextByte();

					/* Scroll down - reverse index */
					if (ch == 0x4D /* M */)
					{
						term.draw_cursor();
						// Shifts the scroll region down one row, then clears the cursor's row from
						// the cursor to the right edge.
						term.scroll_area(0, (top - 1) * charHeight,
														 columns * charWidth, (bottom - top) * charHeight, 0,
														 charHeight);
						term.clear_area(cursorX, cursorY - charHeight,
														columns * charWidth, cursorY);

						/* Cursor stays in the same row */
						term.redraw(0, 0, columns * charWidth,
													rows * charHeight - charHeight);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					/* Back scroll */
					if (ch == 0x44 /* D */)
					{
						term.draw_cursor();
						// Shifts the scroll region up one row and clears its bottom row.
						term.scroll_area(0, (top - 1) * charHeight,
														 columns * charWidth,
														 (bottom - top + 1) * charHeight, 0, -charHeight);
						term.clear_area(0, bottom * charHeight - charHeight,
														columns * charWidth, bottom * charHeight);
						term.redraw(0, (top - 1) * charHeight,
													columns * charWidth,
													(bottom - top + 1) * charHeight);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch != 0x5b) /* [ */
					{
						bufferByte(ch);

						if (stop == 0)
						{
							continue;
						}
					}

					/* fill parameter array (number,number,...) */
					parameteridx = 0;

					/* default parameter */
					parameter[parameteridx] = 0;
					parameterlen = 0;

					for (; ; )
					{
						// Digits build the current parameter in decimal. A semicolon moves to the
						// next slot only after at least one digit, so in "12;;3" the empty field
						// is skipped and the result is parameter[0]=12, parameter[1]=3, with
						// parameteridx at 1.
						ch = nextByte();

						/* start with next parameter */
						if (ch == 0x3B /* ; */)
						{
							if (parameterlen > 0)
							{
								parameteridx++;

								/* default parameter */
								parameter[parameteridx] = 0;
								parameterlen = 0;
								if (stop == 0)
								{
									continue;
								}
							}
							else
							{
								/* skip empty parameters */
								continue;
							}
						}

						/* number - compute parameters */
						if (0x30 <= ch && ch <= 0x39)
						{
							parameter[parameteridx] = parameter[parameteridx] * 10 +
								(ch - 0x30);
							parameterlen++;

							if (stop != 0)
							{
								break;
							}
						}
						else
						{
							break;
						}

					}
					// The byte that ended the digit run goes to bufferByte, and the following
					// nextByte supplies the command byte tested below.
					bufferByte(ch);

					ch = nextByte();

					/* Font-Highlight Mode */
					if (ch == 0x6D /* m */)
					{
						if (parameteridx == 0 && parameterlen > 0)
						{
							/* parameter 1 leaves the colors unchanged */
							if (parameter[0] == 1 && stop == 0)
							{
								continue;
							}

							/* parameter 7 swaps foreground and background */
							else if (parameter[0] == 7)
							{
								// Swapping uses the colors saved by reset(), not the Term's
								// current colors, so repeated swaps do not toggle back and forth.
								term.setFGround(background);
								term.setBGround(foreground);

								if (stop == 0)
								{
									continue;
								}

							}
						}

						/* default colors */
						term.setFGround(foreground);
						term.setBGround(background);

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch == 0x72) /* r */
					{
						// Sets the scroll region rows used by the scrolling code; a parameter that
						// is missing or empty stays 0 here.
						top = parameter[0];
						bottom = parameter[1];

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch == 0x48 /* H */)
					{
						/* missing coordinates default to 1 */
						if (parameteridx == 0)
						{
							// parameteridx 0 means at most one number was given, so a lone row
							// number keeps its row and the column defaults to 1.
							parameter[1] = 1;
							if (parameter[0] == 0)
							{
								parameter[0] = 1;
							}
						}

						term.draw_cursor();
						// Converts 1-based row and column to pixels; with charWidth 8 and
						// charHeight 16, row 5 column 10 gives cursorX 72 and cursorY 80.
						cursorX = (parameter[1] - 1) * charWidth;
						cursorY = parameter[0] * charHeight;
						term.setCursor(cursorX, cursorY);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch == 0x43 /* C */)
					{
						term.draw_cursor();

						/* move cursor number characters to the right */
						if (parameteridx == 0 && parameter[0] == 0)
						{
							parameter[0] = 1;
						}
						// A missing count moves one cell, so with charWidth 8 and cursorX 16, the
						// cursor moves to 24.
						cursorX = cursorX + (parameter[0] * charWidth);
						term.setCursor(cursorX, cursorY);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					/* delete chars in line */
					if (ch == 0x4B /* K */)
					{
						term.draw_cursor();

						/* delete till end of line */
						term.clear_area(cursorX, cursorY - charHeight,
														columns * charWidth, cursorY);
						// The redraw width is the number of columns left on the row times
						// charWidth: at column 10 of 80 that is 70 cells.
						term.redraw(cursorX, cursorY - charHeight,
													(columns - cursorX / charWidth) * charWidth,
													charHeight);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch == 0x4A /* J */)
					{
						term.draw_cursor();

						/* delete till end of screen */
						term.clear_area(cursorX, cursorY - charHeight,
														columns * charWidth, rows * charHeight);
						// The redraw covers from the cursor's row down to the bottom of the
						// screen.
						term.redraw(cursorX, cursorY - charHeight,
													columns * charWidth - cursorX,
													rows * charHeight - cursorY + charHeight);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					/* up */
					if (ch == 0x41 /* A */)
					{
						term.draw_cursor();
						if (parameter[0] == 0)
						{
							parameter[0] = 1;
						}
						// Moves up by whole rows, one if no count was given; nothing here stops
						// cursorY from going above the first row.
						cursorY = cursorY - parameter[0] * charHeight;
						term.setCursor(cursorX, cursorY);
						term.draw_cursor();

						if (stop == 0)
						{
							continue;
						}

					}

					if (ch == 0x3F /* ? */)
					{
						ch = nextByte();

						if (ch == 0x31)
						{
							ch = nextByte();

							if (ch == 0x6C || ch == 0x6C)
							{
								ch = nextByte();

								if (ch == 0x1B) /* escape */
								{
									ch = nextByte();

									if (ch == 0x3e) /* > */
									{
										continue;
									}

									if (ch == 0x3d) /* = */
									{

										if (stop == 0)
										{
											continue;
										}

									}

								}
							}

							else if (ch == 0x68) /* h */
							{
								ch = nextByte();

								if (ch == 0x1b) /* escape */
								{
									ch = nextByte();

									if (ch == 0x3d) /* = */
									{

										if (stop == 0)
										{
											continue;
										}

									}

								}

							}

						}
					}

					if (ch != 0x68 || stop == 0)
					{
						continue;
					}

				}

				if (ch == 7)
				{
					term.beep();

					if (stop == 0)
					{
						continue;
					}

				}

				if (ch == 9)
				{
					term.draw_cursor();
					// Advances to the next multiple of tab in columns: column 3 gives (3/8+1)*8 =
					// 8, and column 8 gives 16. Reaching the last column or beyond wraps to the
					// start of the next row.
					cursorX = cursorX / charWidth;
					cursorX = (cursorX / tab) + 1;
					cursorX = cursorX * tab;
					cursorX = cursorX * charWidth;

					if (cursorX >= columns * charWidth)
					{
						cursorX = 0;
						cursorY = cursorY + charHeight;
					}
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();

					if (stop == 0)
					{
						continue;
					}

				}

				/* Shift in: ignored */
				if (ch == 0x0F)
				{

					if (stop == 0)
					{
						continue;
					}

				}

				/* Return */
				if (ch == 0x0D)
				{
					term.draw_cursor();
					cursorX = 0;
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();

					if (stop == 0)
					{
						continue;
					}

				}

				/* Backspace */
				if (ch == 0x08)
				{
					term.draw_cursor();
					// Backspace at column 0 moves to the last column of the previous row.
					cursorX = cursorX - charWidth;

					if (cursorX < 0)
					{
						cursorY = cursorY - charHeight;
						cursorX = (columns * charWidth) - charWidth;
					}
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();

					if (stop == 0)
					{
						continue;
					}

				}

				if (ch != 0x0A)
				{
					/*
					 * If the cursorX is off window, move the insertion point to the first col
					 * of next row and scroll the window if required.
					 */
					if (cursorX >= columns * charWidth)
					{
						cursorX = 0;
						cursorY = cursorY + charHeight;

						if (cursorY > (bottom * charHeight))
						{

							term.draw_cursor();
							cursorY = cursorY - charHeight;
							term.scroll_area(0, top * charHeight,
															 columns * charWidth, (bottom - top) * charHeight, 0,
															 -charHeight);
							term.clear_area(0, cursorY - charHeight,
															columns * charWidth, cursorY);
							term.redraw(0, 0,
														columns * charWidth, bottom * charHeight);

							term.setCursor(cursorX, cursorY);
							term.draw_cursor();

						}

						// x and y record where drawing starts, so the redraw after drawing covers
						// only the cells just written.
						x = cursorX;
						y = cursorY;
					}

					term.draw_cursor();

					/* two-byte EUC-JP character */
					if ((ch & 0x80) != 0)
					{
						term.clear_area(cursorX, cursorY - charHeight,
														cursorX + 2 * charWidth, cursorY);
						byte[] chs = new byte[2];
						chs[0] = ch;
						chs[1] = nextByte();
						String tmp = new String(chs, 0, 2, "EUC-JP");
						term.drawString(tmp, cursorX, cursorY);
						cursorX = cursorX + charWidth;
						cursorX = cursorX + charWidth;
						redrawWidth = 2 * charWidth;
						redrawHeight = charHeight;
					}

					if ((ch & 0x80) == 0 || stop != 0)
					{
						bufferByte(ch);

						// fitCount receives the number of columns left on the row. A nonzero
						// result is the count of bytes taken from the end of buffer and drawn in
						// one call; zero falls back to drawing one byte read with nextByte.
						int length = fitCount(columns - (cursorX / charWidth));

						if (length != 0)
						{
							term.clear_area(cursorX, cursorY - charHeight,
															cursorX + length * charWidth, cursorY);
							term.drawBytes(buffer, bufferEnd - length, length, cursorX,
														 cursorY);
						}

						if (length == 0 || stop != 0)
						{
							length = 1;
							term.clear_area(cursorX, cursorY - charHeight,
															cursorX + length * charWidth, cursorY);
							byte[] chbuffer = new byte[1];
							chbuffer[0] = nextByte();
							term.drawBytes(chbuffer, 0, length, cursorX, cursorY);
						}

						cursorX = cursorX + charWidth * length;
						redrawWidth = charWidth * length;
						redrawHeight = charHeight;
					}

					// redrawWidth and redrawHeight come from whichever drawing branch ran for this
					// byte.
					term.redraw(x, y - charHeight, redrawWidth, redrawHeight);
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();
				}

				/* Newline */
				if (ch == 0x0A)
				{
					term.draw_cursor();
					cursorY = cursorY + charHeight;
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();
				}

				/* If the row is off the window, scroll the window down one row. */
				if (cursorY > bottom * charHeight)
				{
					term.draw_cursor();
					cursorY = cursorY - charHeight;
					term.scroll_area(0, top * charHeight,
													 columns * charWidth, (bottom - top) * charHeight, 0,
													 -charHeight);
					term.clear_area(0, cursorY - charHeight, columns * charWidth,
													cursorY);
					term.redraw(0, 0, columns * charWidth, bottom * charHeight);
					term.setCursor(cursorX, cursorY);
					term.draw_cursor();
				}
			}
		}
		catch (Exception e)
		{}

	}

	@Override
	public byte[] getCodeENTER()
	{
		return enterCode;
	}

	@Override
	public byte[] getCodeUP()
	{
		return upCode;
	}

	@Override
	public byte[] getCodeDOWN()
	{
		return downCode;
	}

	@Override
	public byte[] getCodeRIGHT()
	{
		return rightCode;
	}

	@Override
	public byte[] getCodeLEFT()
	{
		return leftCode;
	}

	@Override
	public byte[] getCodeF1()
	{
		return f1Code;
	}

	@Override
	public byte[] getCodeF2()
	{
		return f2Code;
	}

	@Override
	public byte[] getCodeF3()
	{
		return f3Code;
	}

	@Override
	public byte[] getCodeF4()
	{
		return f4Code;
	}

	@Override
	public byte[] getCodeF5()
	{
		return f5Code;
	}

	@Override
	public byte[] getCodeF6()
	{
		return f6Code;
	}

	@Override
	public byte[] getCodeF7()
	{
	    return f7Code;
	}

	@Override
	public byte[] getCodeF8()
	{
	    return f8Code;
	}

	@Override
	public byte[] getCodeF9()
	{
	    return f9Code;
	}

	@Override
	public byte[] getCodeF10()
	{
	    return f10Code;
	}

	/**
	 * Must run before highlight sequences can restore or swap colors, since it alone sets
	 * foreground and background.
	 */
	@Override
	public void reset()
	{
		columns = term.getColumnCount();
		rows = term.getRowCount();
		charWidth = term.getCharWidth();
		charHeight = term.getCharHeight();
		foreground = term.getFGround();
		background = term.getBGround();
	}
}
