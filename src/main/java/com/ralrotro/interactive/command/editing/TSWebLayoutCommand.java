package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.command.TSGroupCommand;

/**
 * 
 *  TSWebLayoutCommand extends TSGroupCommand.
 * 
 */
public class TSWebLayoutCommand extends TSGroupCommand{}
