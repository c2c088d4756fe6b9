package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionDescription;

/** Service proxy for direct calls.
 */
class TSIDirectServiceProxy implements TSIServiceProxy {

    /**
     * Instance of the service class. It is needed by the proxy to obtain both
     * the input/output description and text description.
     */
    private TSService service = null;

    /** Constructs proxy for the running service.
     *
     *  @param serviceDef Name of the service for which the client instance of
     *                    <code>TSService</code> is needed.
     */
    public TSIDirectServiceProxy( TSServiceName serviceDef ) throws TSServiceException {
        TSSystem.println( "TSIDirectServiceProxy debug: Starting constructor execution with " +
            "name " + serviceDef + ".", 3 );

        String fullClassString;

        // Initialize the service class string - this is the string containing
        // the name of the class containing the service (as opposed to its
        // properties etc.).
        fullClassString = serviceDef.getServiceFullClassName();
        TSSystem.println( "TSIDirectServiceProxy debug: Service class string " +
            "has been set to " + fullClassString + ".", 3 );

        // Make sure that service class exists.
        TSSystem.println( "TSIDirectServiceProxy debug: About to try to allocate one.",
            3 );
        try {
            // The two server service classes are registered with TSSystem.useReflection ahead of
            // the reflective load below. The requested class itself is not passed here.
            TSSystem.useReflection( "com.ralrotro.service.analysis.server.TSAnalysisService" );
            TSSystem.useReflection( "com.ralrotro.service.layout.server.TSLayoutService" );
            // The named class needs an accessible no-argument constructor and must implement
            // TSService, or the instantiation or the cast fails.
            service = (TSService)Class.forName( fullClassString ).newInstance();
        }
        catch( InstantiationException e ) {
          // The three checked failures are rethrown with their message only and no error code. The
          // remote proxies attach 80 or 81 instead.
          throw( new TSServiceException( e.getMessage() ) );
        }
        catch( IllegalAccessException e ) {
          throw( new TSServiceException( e.getMessage() ) );
        }
        catch( ClassNotFoundException e ) {
          throw( new TSServiceException( e.getMessage() ) );
        }
        TSSystem.println( "TSIDirectServiceProxy debug: Have allocated a service class " +
                "without any exceptions.", 3 );
    }

    /** Returns the description of the service in non-XML text format.
     ** @return The description of the service in non-XML text format.
     **/
    public String getTextDescription() {
        TSSystem.println( "TSIDirectServiceProxy debug: About to " +
            "redirect getTextDescription call to actual service.", 3 );
        String result = service.getTextDescription();
        TSSystem.println( "TSIDirectServiceProxy debug: Have returned from " +
            "getTextDescription call, value is:\n" + result, 3 );
        return result;
    }

    /** Returns the description for the service's input.
     *  @return The description for the service's input.
     */
    public TSOptionDescription getInputDescription() {
        TSSystem.println( "TSIDirectServiceProxy debug: About to " +
            "redirect getInputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getInputDescription();
        TSSystem.println( "TSIDirectServiceProxy debug: Have returned from " +
            "getInputDescription call.", 3 );
        return result;
    }

    /** Returns the description for the service's output.
     *  @return The description for the service's output.
     */
    public TSOptionDescription getOutputDescription() {
        TSSystem.println( "TSIDirectServiceProxy debug: About to " +
            "redirect getOutputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getOutputDescription();
        TSSystem.println( "TSIDirectServiceProxy debug: Have returned from " +
            "getOutputDescription call.", 3 );
        return result;
    }

    /** This method has the same semantics as the <code>run</code> method of a
     *  <code>TSService</code> class.
     *
     *  @param input  The structure containing the input data (configured by
     *                {@link TSService#getInputDescription getInputDescription}).
     *  @param output The structure to contain the output data (configured by
     *                {@link TSService#getOutputDescription getOutputDescription}).
     *  @throws TSServiceException If something goes wrong that could be
     *                             reported.
     */
    public void run( TSServiceInputData input,
        TSServiceOutputData output ) throws TSServiceException {
        TSSystem.println( "TSIDirectServiceProxy debug: About to " +
            "redirect run call to actual service.", 3 );
        // The input and output objects go straight to the service with no serialization, so the
        // service writes into the caller's output object directly.
        service.run( input, output );
        TSSystem.println( "TSIDirectServiceProxy debug: Have " +
            "returned from run call.", 3 );
    }
}
