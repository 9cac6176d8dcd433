package com.fenbetix.codegen;

/**
 * Told by every JavaSourceBuilder, when it is created, the name of the file it writes
 * (for example "Agent.java"), so a window can show the progress of a generation.
 */
public interface BuilderListener
{
    public void update(String fileName);
}
