package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionDescription;
import com.ralrotro.util.xml.TSObjectTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

/**
 * Service proxy for <code>AxisEngine</code>-based services.
 */
class TSIAxisServiceProxy implements TSIServiceProxy {

    /**
     * Instance of the service class. It is needed by the proxy to obtain both
     * the input/output description and text description.
     * 
     * Note that this instance is NOT used for running the service!
     */
    private TSService service = null;

    /**
     * Service name that is associated with a service. The name consists of
     * the service type and full class name.
     */
    private TSServiceName serviceName;

    /**
     * The server based on <code>AxisEngine</code> communicates using the  SOAP
     * protocol.  This is the URL for the SOAP remote procedure.
     */
    private URL url;

    /**
     * Handle for the Axis call of the remote procedure. It is created anew
     * on each call of <code>runRemote</code>.
     */
     private Call call;

    /**
     * Server class type of a corresponding SOAP service.
     */
    private String serverClass;

    /**
     * Constructs proxy for the running service.
     *
     * @param serviceName Name of the service for which the client instance of
     * <code>TSService</code> is needed.
     * @param urlString   The string containing the URL of a SOAP 'server' for the
     *                    remote procedure.  The 'server' exposes a set of
     *                    remote procedures in the form of a <code>TSService</code>
     *                    type.
     * @throws TSServiceException If something goes wrong.
     */
    public TSIAxisServiceProxy( TSServiceName serviceName,
        String urlString ) throws TSServiceException {
        // The name is kept because run needs its serializer and runRemote sends its full class
        // name as the first SOAP argument.
        this.serviceName = serviceName;
        url = null;
        call = null;

        // Get the server URL.
        try {
            // Only the URL syntax is checked here. No connection is made until runRemote, so an
            // unreachable server shows up on the first run, not at construction.
            url = new URL( urlString );
            service = (TSService)Class.forName( serviceName.getServiceFullClassName() ).newInstance();
        }
        catch ( MalformedURLException e ) {
            // A malformed URL is reported with code 81. This is the same code runRemote uses when
            // the Axis service cannot create a call.
            throw( new TSServiceException( 81, e.getMessage() ) );
        }
        catch ( Exception e ) {
            throw( new TSServiceException( 80, e.getMessage() ) );
        }

        TSSystem.println( "TSIAxisServiceProxy debug: Have allocated a url " +
            "without any exceptions.", 3 );
    }

    /**
     * This method has the same semantics as the <code>run</code> method of a
     * <code>TSService</code> class.
     *
     * @param input  The structure containing the input data (configured by
     *               {@link TSService#getInputDescription getInputDescription}).
     * @param output The structure to contain the output data (configured by
     *               {@link TSService#getOutputDescription getOutputDescription}).
     * @throws TSServiceException If something goes wrong that could be
     *                            reported.
     */
    public void run( TSServiceInputData input, TSServiceOutputData output )
                                          throws TSServiceException {
        // Convert the inputData into a string.
        TSSystem.println( "TSIAxisServiceProxy debug: About convert input data to string.",
            3 );
        StringBuffer inputDataStrBuffer = new StringBuffer();
        TSObjectTable outputDataOptions;

        // The serializer writes the encoded input into the buffer and returns an option table.
        // That table is handed back to readOutputData below, so the two serializer calls are
        // paired.
        outputDataOptions = serviceName.getSerializer().writeInputData( input, inputDataStrBuffer, serviceName );

        // Here is where we pass the string representing the input data to the
        // server.  Our result will be a string that we should use to initialize
        // the output data.
        TSSystem.println( "TSIAxisServiceProxy debug: About to " +
            "redirect run call to actual remote service with converted input string:\n" +
            inputDataStrBuffer.toString() + "\n.",
            3 );
        // This blocks until the server replies. On any failure a TSServiceException is thrown
        // before readOutputData runs, so the output data is not touched.
        String result = runRemote( inputDataStrBuffer.toString() );
        TSSystem.println( "TSIAxisServiceProxy debug: Have returned from " +
            "runRemote call with output:\n" + result, 3 );

        // Initialize the output data using the serialized string returned by the
        // remote service.
        serviceName.getSerializer().readOutputData( result, outputDataOptions, output, serviceName );
    }


    /** Runs the service on the remote SOAP server.
     *
     *  @param inputDataString  A string encoded TSServiceInputData object.
     *  @return The encoded TSServiceOutputData object as a string.
     */
    protected String runRemote(String inputDataString ) throws TSServiceException {
        String outputDataString;

        TSSystem.println( "TSIAxisServiceProxy debug: Starting run using strings.", 3 );

        try {
              // A new Call is built on every request and replaces the previous handle held in the
              // field.
              call = (Call) new Service().createCall();
              call.setTargetEndpointAddress( url );
              call.setOperationName( "runRemote" );

              // The order of these parameters must match the array passed to invoke: the service
              // class name first, then the encoded input. Both are declared as XML schema strings.
              call.addParameter( "serviceName", XMLType.XSD_STRING, ParameterMode.IN );
              call.addParameter( "inputDataString", XMLType.XSD_STRING, ParameterMode.IN );
              call.setReturnType( XMLType.XSD_STRING );
        }
        catch ( ServiceException e ) {
            // Failure to create the call is code 81. Any other setup error, including an unchecked
            // exception from Axis, becomes code 80.
            throw( new TSServiceException( 81, e.getMessage() ) );
        }
        catch ( Exception e ) {
            throw( new TSServiceException( 80, e.getMessage() ) );
        }

        TSSystem.println( "TSIAxisServiceProxy debug: Have created " +
            "a call and perfrmed the setup, about to execute call.invoke.",
            3 );

        try {
            // The remote operation receives the full service class name, not the service type. The
            // return type was declared as xsd:string, hence the cast to String.
            outputDataString = (String)call.invoke( new Object[] {
                                serviceName.getServiceFullClassName(), inputDataString } );
        }
        catch ( RemoteException e ) {
            // Transport errors and SOAP faults both arrive as RemoteException and are reported
            // with code 80.
            throw( new TSServiceException( 80,
                                         "Caught AxisException " + e.getMessage() ) );
        }
        // Return the resulting string.
        return (outputDataString);
    }


    /** Returns the description of the service in non-XML text format.
     ** @return The description of the service in non-XML text format.
     **/
    public String getTextDescription() {
        TSSystem.println( "TSIAxisServiceProxy debug: About to " +
            "redirect getTextDescription call to actual service.", 3 );
        String result = service.getTextDescription();
        TSSystem.println( "TSIAxisServiceProxy debug: Have returned from " +
            "getTextDescription call, value is:\n" + result, 3 );
        return result;
    }

    /** Returns the description for the service's input.
     *  @return The description for the service's input.
     */
    public TSOptionDescription getInputDescription() {
        TSSystem.println( "TSIAxisServiceProxy debug: About to " +
            "redirect getInputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getInputDescription();
        TSSystem.println( "TSIAxisServiceProxy debug: Have returned from " +
            "getInputDescription call.", 3 );
        return result;
    }

    /** Returns the description for the service's output.
     *  @return The description for the service's output.
     */
    public TSOptionDescription getOutputDescription() {
        TSSystem.println( "TSIAxisServiceProxy debug: About to " +
            "redirect getOutputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getOutputDescription();
        TSSystem.println( "TSIAxisServiceProxy debug: Have returned from " +
            "getOutputDescription call.", 3 );
        return result;
    }

    /**
     * Sets the server class for a corresponding SOAP service.
     * 
     * @param serverClass server class of the SOAP service.
     */
    void setServerClass( String serverClass) {
        this.serverClass = serverClass;
    }

    /**
     * Gets the value of the serverClass field.
     * 
     * @return a value specified for the server class of a SOAP service.
     */
    String getServerClass(){
        return serverClass;
    }

}
