package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.animation.AbstractCanvasAnimator;
import com.ralrotro.interactive.animation.LayoutTransitionAnimator;
import com.ralrotro.interactive.animation.FadeLayoutAnimator;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Runs the layout service on its own thread, then applies the results and starts any animation on
 * the Swing event thread through invokeLater.
 */
public class LayoutOperationThread extends Thread implements ActionListener
{
	
	public TSELayoutOperationCommand operationCommand;
	
	AbstractCanvasAnimator animation;
	
	Vector focusedNodes;
	
	TSSwingCanvas canvas;
	TSServiceInputData inputData;
	
	// Member variable for the Timer.
	public javax.swing.Timer progressTimer;
	
	public boolean active = true;
	
	/**
	 * Creates the layout thread for the given command.
	 */
	public LayoutOperationThread(TSELayoutOperationCommand operationCommand)
	{
		
		this.operationCommand = operationCommand;
		
		canvas = (TSSwingCanvas)operationCommand.canvas;
		
		operationCommand.setLayoutThread(this);
		
		TSInteractivePreferenceTailor pt = new TSInteractivePreferenceTailor(
				canvas.getPreferenceData());
		
		if (pt.isShowLayoutProgress())
		{
			progressTimer = new javax.swing.Timer(pt.getLayoutCancelDelay(),
					this);
		}
		
		// This runs in the constructor, on the creating thread, so the undo data holds the layout
		// as it was before the service runs.
		prepareLayout();
		
	}
	
	private void prepareLayout()
	{
		// Get the current layout results.
		TSApplyLayoutResults applyLayoutResults = new TSApplyLayoutResults();
		if (operationCommand.graphSpecified)
		{
			// Generated before the layout runs, so it keeps the pre-layout positions that undo and
			// the transition animation start from.
			operationCommand.undoOutputData = applyLayoutResults
					.generateOutputData(operationCommand.graph);
		}
		else
		{
			operationCommand.undoOutputData = applyLayoutResults
					.generateOutputData(operationCommand.graphManager,
							operationCommand.inputData);
		}
		
		TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(
				canvas.getPreferenceData());
		
		boolean preserveFocus = tailor.getLayoutPreserveFocus();
		
		TSConstRect viewRect = canvas.getWorldBounds();
		
		if (preserveFocus)
		{
			// Store the vector of focused nodes.
			Vector focusedObjects = new Vector();
			
			canvas.getHitTesting().findObjectsIntersectingRect(viewRect,
					(TSEGraph)canvas.getGraphManager().getMainDisplayGraph(),
					true, focusedObjects, null, null, null, null, null, null,
					null);
			
			focusedNodes = new Vector();
			
			// Cycle though the objects within the rectangle and find those that
			// are nodes.
			// As well, we'll check whether the node is inside the rectangle
			// view.
			for (Iterator it = focusedObjects.iterator(); it.hasNext();)
			{
				Object object = it.next();
				// Only nodes lying wholly inside the visible world bounds are kept; edges and
				// partly visible nodes are dropped.
				if (object instanceof TSENode
						&& ((TSENode)object).inside(viewRect))
					focusedNodes.add(object);
			}
		}
		
		// Set the operation on the original input data so that
		// the filter will know which operation
		// needs to be processed, and it will be able to identify any supplied
		// information that is relevant to that operation.
		operationCommand.inputData.setOption(null, "all:all:none:operation",
				operationCommand.getOperation());
		
		// Set the graph manager for the layout service.
		operationCommand.inputData.setOption(null,
				"all:all:none:graphManager", operationCommand.graphManager);
		
		// Filter the operation command.
		TSLayoutInputFilter inputFilter = new TSLayoutInputFilter();
		this.inputData = new TSServiceInputData();
		// The service gets the filtered copy; the original input data keeps the operation and
		// graph manager options set above.
		inputFilter.execute(operationCommand.inputData, inputData);
		
		// Create empty output data for the layout service to fill.
		operationCommand.redoOutputData = new TSServiceOutputData();
		
	}
	
	/**
	 * Try to execute the layout algorithm.
	 */
	public void run() throws RuntimeException
	{
		
		// Set the layout thread.
		canvas.setLayoutThread(this);
		
		// Begin the timer
		if (progressTimer != null)
			progressTimer.start();
		
		try
		{
			
			// Blocks this thread until the service returns or throws.
			operationCommand.serviceProxy.run(inputData,
					operationCommand.redoOutputData);
			
		}
		catch (TSServiceException e)
		{
			
			// Capture the error code and nullify the layout thread
			final int errorCode = e.getErrorCode();
			
			// Detaching the timer below stops a later tick from opening a progress panel for a
			// layout that has ended.
			canvas.setLayoutThreadToNull();
			
			// Set the progress timer to null
			if (progressTimer != null)
			{
				progressTimer.removeActionListener(this);
				progressTimer = null;
			}
			
			// Remove the progress panel
			SwingUtilities.invokeLater(new Runnable()
			{
				
				public void run()
				{
					
					// The panel is always removed; cancellation handling is skipped only for error
					// code 5.
					callRemoveProgressPanel(LayoutOperationThread.this);
					
					// Handle the cancelation unless the error code is 5.
					if (errorCode != 5)
						canvas.getCommandManager()
								.handleLayoutCommandCancelation();
					
				}
				
			});
			return;
		}
		
		// Marked finished before the interrupt check, so interrupt() called after this point no
		// longer sets the flag.
		operationCommand.setLayoutFinished();
		
		// Thread.interrupted() also clears the flag.
		if (!Thread.interrupted())
		{
			
			canvas.setLayoutThreadToNull();
			
			// Remove the progress panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				
				public void run()
				{
					
					// Remove the progress panel.
					callRemoveProgressPanel(LayoutOperationThread.this);
					
					// Apply the results.
					new TSApplyLayoutResults().apply(inputData,
							operationCommand.redoOutputData);
					
					// Results are applied even when the canvas is hidden, but then neither
					// animation nor postLayout runs here.
					if (canvas.isVisible())
					{
						// Start the animation only if the canvas is visible
						callStartLayoutAnimation(LayoutOperationThread.this);
					}
				}
				
			});
			
		}
		else
		{
			
			canvas.setLayoutThreadToNull();
			
			SwingUtilities.invokeLater(new Runnable()
			{
				
				public void run()
				{
					
					// Remove the progress panel.
					callRemoveProgressPanel(LayoutOperationThread.this);
					
				}
				
			});
			
		}
		
		// Reached on both the normal and the interrupted path.
		if (progressTimer != null)
		{
			progressTimer.removeActionListener(this);
			progressTimer = null;
		}
	}
	
	// start a layout animation
	private void startLayoutAnimation()
	{
		
		// Initialize the animation variable
		animation = null;
		
		TSSwingCanvas c = (TSSwingCanvas)operationCommand.canvas;
		
		// Retrieve the preference tailor
		TSAnimationPreferenceTailor pt = new TSAnimationPreferenceTailor(
				c.getPreferenceData());
		
		boolean preserveFocus = new TSInteractivePreferenceTailor(canvas
				.getPreferenceData()).getLayoutPreserveFocus();
		
		if ((pt.getLayoutInterpolationAnimation()))
		{
			
			int duration = pt.getLayoutAnimationDuration();
			
			/* Create a layout transition animation. */
			animation = new LayoutTransitionAnimator(
					c,
					operationCommand.redoOutputData,
					operationCommand.inputData,
					operationCommand.undoOutputData,
					operationCommand);
			
			LayoutTransitionAnimator a = (LayoutTransitionAnimator)animation;
			
			a.setDuration(duration);
			
			if (pt.getLayoutFadeAnimation())
			{
				a.setFading(true);
			}
			
			if (preserveFocus)
			{
				// focusedNodes exists only if preserve-focus was on when prepareLayout ran; when
				// every graph node was in view, no tracking is needed.
				if (focusedNodes.size() != operationCommand.graph.nodes()
						.size())
				{
					a.setTrackedObjects(focusedNodes);
					a.setFitRect(getNodesBounds(focusedNodes));
				}
			}
			
			animation.start();
			
		}
		else if (pt.getLayoutFadeAnimation())
		{
			int duration = pt.getLayoutAnimationDuration();
			
			// Alpha starts fully opaque at 255 before the fade begins.
			animation = new FadeLayoutAnimator(c, operationCommand);
			
			((FadeLayoutAnimator)animation).setDuration(duration);
			((TSEInnerCanvas)c.getInnerCanvas()).setAlphaLevel(255);
			
			if (preserveFocus)
			{
				if (focusedNodes.size() != operationCommand.graph.nodes()
						.size())
					c.fitRectInCanvas(getNodesBounds(focusedNodes), true);
				else
					c.fitInCanvas(true);
			}
			else
			{
				if (operationCommand.isFitInCanvasAfterOperation())
					c.fitInCanvas(true);
				else
				{
					c.drawGraph();
					c.fastRepaint();
				}
			}
			
			animation.start();
			
		}
		else
		{
			if (preserveFocus)
			{
				if (focusedNodes.size() != operationCommand.graph.nodes()
						.size())
					c.fitRectInCanvas(getNodesBounds(focusedNodes), true);
				else
					operationCommand.postLayout();
			}
			else
				operationCommand.postLayout();
			
			// Only this branch, which has no animator, calls this here.
			operationCommand.postLayoutThreadFinshed();
		}
		
	}
	
	/**
	 * Returns the union of the nodes' local bounds grown by 5 on each side, or null for an empty
	 * vector. Top gets +5, so y grows upward: bounds left 0, right 10, bottom 0, top 20 become
	 * left -5, right 15, bottom -5, top 25.
	 */
	private TSRect getNodesBounds(Vector nodes)
	{
		TSRect viewRect;
		viewRect = null;
		
		for (Iterator it = nodes.iterator(); it.hasNext();)
		{
			TSDNode node = (TSDNode)it.next();
			if (viewRect == null)
				viewRect = new TSRect(node.getLocalBounds());
			else
				viewRect.merge(node.getLocalBounds());
		}
		if (viewRect != null)
		{
			double left = viewRect.getLeft() - 5;
			double right = viewRect.getRight() + 5;
			double top = viewRect.getTop() + 5;
			double bottom = viewRect.getBottom() - 5;
			viewRect = new TSRect(left, bottom, right, top);
		}
		return viewRect;
	}
	
	/**
	 * Once the layout is finished, interrupts are ignored so the results still get applied.
	 */
	public void interrupt()
	{
		if (!operationCommand.isLayoutFinished())
			super.interrupt();
	}
	
	/**
	 * Remove the progress panel.
	 */
	private void removeProgressPanel()
	{
		canvas.removeProgressPanel();
	}
	
	/**
	 * Handle the progress timer.
	 * 
	 * @param e
	 *            The action event from the source.
	 */
	public void actionPerformed(ActionEvent e)
	{
		
		// The timer fires after the layout cancel delay and then stops itself, so a panel opens at
		// most once and only if the layout is still running.
		if (progressTimer != null)
		{
			if (e.getSource() == progressTimer)
			{
				if (!operationCommand.isLayoutFinished()
						&& operationCommand.getLayoutThread() != null)
				{
					canvas.createProgressPanel();
				}
				progressTimer.stop();
			}
		}
		
	}
	
	/**
	 * Static helpers used from the anonymous Runnables.
	 */
	static void callRemoveProgressPanel(LayoutOperationThread o)
	{
		o.removeProgressPanel();
	}
	
	static void callStartLayoutAnimation(LayoutOperationThread o)
	{
		o.startLayoutAnimation();
	}
	
}
