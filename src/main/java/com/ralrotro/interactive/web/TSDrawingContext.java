package com.ralrotro.interactive.web;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceException;

/**
 * The canvas of a web session: the drawing that one client of the web server views and edits.
 * Layout commands given on it run through a web layout operation, which reports here on which
 * thread the layout runs, whether it finished and what error stopped it, so that the session
 * can answer the client's next request.
 * <p>
 * The web server that hosts the sessions implements this interface.
 */
public interface TSDrawingContext extends TSViewportCanvas {

    /**
     * The data of the session that the context belongs to.
     */
    interface SessionData {

        /**
         * Returns the ID of the session, under which its licence is kept.
         */
        String getSessionID();
    }

    /**
     * Returns the data of this context's session.
     */
    SessionData getSessionData();

    /**
     * Records the thread that runs the current layout.
     */
    void setLayoutThread(Thread layoutThread);

    /**
     * Records that no layout is running any more.
     */
    void setLayoutThreadToNull();

    /**
     * Records that the current layout finished and its results were applied.
     */
    void setLayoutFinished();

    /**
     * Records the error that stopped the current layout, to be reported to the client.
     */
    void setLayoutException(TSServiceException exception);
}
