package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionDescription;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Service proxy for servlet-based services.
 */
class TSIServletServiceProxy implements TSIServiceProxy {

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
     * The server for this connection uses a servlet, inputs are serialized and sent to the server
     * as serialized Java objects.  The URL accesses the servlet by name as well.
     */
    private URL url;


    /**
     * Constructs proxy for the running service.
     *
     * @param serviceName Name of the service for which the client instance of
     * <code>TSService</code> is needed.
     * @param urlString   The string containing the URL of the 'server'.
     * @throws TSServiceException If something goes wrong.
     */
    public TSIServletServiceProxy( TSServiceName serviceName,
        String urlString ) throws TSServiceException {
        this.serviceName = serviceName;
        url = null;

        // Get the server URL.
        try {
            // Only the URL syntax is checked here. The servlet is not contacted until runRemote.
            url = new URL( urlString );
            service = (TSService)Class.forName( serviceName.getServiceFullClassName() ).newInstance();
        }
        catch ( MalformedURLException e ) {
            throw( new TSServiceException( 81, e.getMessage() ) );
        }
        catch ( Exception e ) {
            throw( new TSServiceException( 80, e.getMessage() ) );
        }

        TSSystem.println( "TSIServletServiceProxy debug: Have allocated a url " +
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
     *                             reported.
     */
    public void run( TSServiceInputData input, TSServiceOutputData output )
                                          throws TSServiceException {
        // Convert the inputData into a string.
        TSSystem.println( "TSIServletServiceProxy debug: About convert input data to string.",
            3 );
        StringBuffer inputDataStrBuffer = new StringBuffer();
        TSObjectTable outputDataOptions;

        // The option table returned here is handed back to readOutputData below to decode the
        // reply. Both calls use the same serializer and service name.
        outputDataOptions = serviceName.getSerializer().writeInputData( input, inputDataStrBuffer, serviceName );

        // Here is where we pass the string representing the input data to the
        // server.  Our result will be a string that we should use to initialize
        // the output data.
        TSSystem.println( "TSIServletServiceProxy debug: About to " +
            "redirect run call to actual remote service with converted input string:\n" +
            inputDataStrBuffer.toString() + "\n.",
            3 );
        String result = runRemote( inputDataStrBuffer.toString() );
        TSSystem.println( "TSIServletServiceProxy debug: Have returned from " +
            "runRemote call with output:\n" + result, 3 );

        // This logs the encoded input and output lengths at debug level 3, for example
        // "1200:3400".
        TSSystem.println( inputDataStrBuffer.length() + ":" + result.length(),
            3 );

        // Initialize the output data using the serialized string returned by the
        // remote service.
        serviceName.getSerializer().readOutputData( result, outputDataOptions, output, serviceName );
    }


    /** Runs the service on the remote servlet.
     * 
     * @param inputDataString A string encoded TSServiceInputData object.
     * @return The encoded TSServiceOutputData object as a string.
     * 
     * @throws com.ralrotro.service.TSServiceException If the connection or the reply fails.
     */
    protected String runRemote(String inputDataString ) throws TSServiceException {
        URLConnection urlConnection;
        ObjectOutputStream outputStream;
        OutputStream ostream;

        TSSystem.println( "TSIServletServiceProxy debug: Starting run using strings.", 3 );

        try {
            // A new connection is opened for every run. The flags below must be set before
            // getOutputStream, because a URLConnection cannot be reconfigured once it has
            // connected.
            urlConnection = url.openConnection();
            urlConnection.setDoInput( true );
            urlConnection.setDoOutput( true );
            // With caching disabled, every run reaches the servlet rather than a cached reply.
            urlConnection.setUseCaches( false );
            // This marks the request body as a Java serialization stream rather than form data.
            urlConnection.setRequestProperty( "Content-Type", "application/java" );

            ostream = urlConnection.getOutputStream();
            // The servlet reads two objects in this order: the TSServiceName object itself, then
            // the encoded input string. Unlike the SOAP proxy, the whole name object is
            // serialized. If it cannot be serialized, writeObject throws an IOException, which is
            // reported as code 81.
            outputStream = new ObjectOutputStream( ostream );

            // Send the service name.
            outputStream.writeObject( serviceName );
            // Send the input data.
            outputStream.writeObject( inputDataString );

            // Flushing pushes out the buffered object data before the request stream is closed.
            // The reply is requested only after that.
            outputStream.flush();
            ostream.close();

            // Only java.lang.String may be resolved from the reply. Any other class fails with
            // InvalidClassException, which is an IOException and is therefore reported as code 81.
            ObjectInputStream inputStream = new ObjectInputStream( urlConnection.getInputStream() ) {
                protected Class resolveClass( ObjectStreamClass desc )
                    throws IOException, ClassNotFoundException {
                    // The reply is expected to be a single encoded string.
                    if ( !String.class.getName().equals( desc.getName() ) ) {
                        throw( new InvalidClassException( desc.getName(),
                            "Unexpected class in servlet reply." ) );
                    }
                    return super.resolveClass( desc );
                }
            };

            // Exactly one object is read from the reply. Anything the servlet writes after it is
            // ignored.
            String result = (String)inputStream.readObject();
            urlConnection.getInputStream().close();

            return result;
        }
        catch( IOException e ) {
            // Failures to connect, write or read, including a rejected reply class, are code 81.
            // Only a class that cannot be loaded during resolution is code 80.
            throw( new TSServiceException( 81, e.getMessage() ) );
        }
        catch( ClassNotFoundException e ) {
            throw( new TSServiceException( 80, e.getMessage() ) );
        }
    }
    
    /** Returns the description of the service in non-XML text format.
     ** @return The description of the service in non-XML text format.
     **/
    public String getTextDescription() {
        TSSystem.println( "TSIServletServiceProxy debug: About to " +
            "redirect getTextDescription call to actual service.", 3 );
        String result = service.getTextDescription();
        TSSystem.println( "TSIServletServiceProxy debug: Have returned from " +
            "getTextDescription call, value is:\n" + result, 3 );
        return result;
    }

    /** Returns the description for the service's input.
     *  @return The description for the service's input.
     */
    public TSOptionDescription getInputDescription() {
        TSSystem.println( "TSIServletServiceProxy debug: About to " +
            "redirect getInputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getInputDescription();
        TSSystem.println( "TSIServletServiceProxy debug: Have returned from " +
            "getInputDescription call.", 3 );
        return result;
    }

    /** Returns the description for the service's output.
     *  @return The description for the service's output.
     */
    public TSOptionDescription getOutputDescription() {
        TSSystem.println( "TSIServletServiceProxy debug: About to " +
            "redirect getOutputDescription call to actual service.", 3 );
        TSOptionDescription result = service.getOutputDescription();
        TSSystem.println( "TSIServletServiceProxy debug: Have returned from " +
            "getOutputDescription call.", 3 );
        return result;
    }

}
