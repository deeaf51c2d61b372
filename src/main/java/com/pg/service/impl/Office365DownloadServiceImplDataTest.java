/*
 * Fetches drive data and file content from Microsoft Graph in two ways: plain Apache HttpClient
 * GET requests that carry a bearer token, and the Graph SDK client. The instance methods rely on
 * state set beforehand through the constructor and setters (download URL, token element, proxy
 * settings), and each execute call stores its response in result, which getResult returns. The
 * static methods share the static graphClient field: main builds it and then lists a fixed drive's
 * root children, while searchItem only reads it. getPBFolderItemId uses the shared Graph
 * singleton's client and the token's account id to find the drive named PB, recording its id in
 * driveId.
 */
package com.pg.service.impl;

import com.azure.identity.ClientSecretCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.Drive;
import com.microsoft.graph.requests.DriveCollectionPage;
import com.microsoft.graph.requests.DriveCollectionRequest;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;
import com.pg.controller.Graph;
import com.pg.element.FileDownloadElement;
import com.pg.element.PciAuthorizationTokenElement;
import com.pg.helper.constant.PCHelperConstant;
import com.pg.httpclient.util.HttpClientUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicStatusLine;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Office365DownloadServiceImplDataTest {

	/**
	 * Prepended to the access token in the Authorization header; the trailing space separates the
	 * scheme from the token.
	 */
	private static final String BEARER = "Bearer ";

	/**
	 * Holds the last response from either execute method; each call overwrites it.
	 */
	private HttpResponse result;
	private PciAuthorizationTokenElement authorizationTokenElement;
	private String deviceUUID;
	private String downloadUrl;
	private String proxyUserName;
	private String password;
	private String host;
	private int port;
	private String driveId;
	/**
	 * Static, so it is shared by every instance and static method; main, getchildren and
	 * getPBFolderItemId assign it, but searchItem only reads it and sees null until one of those
	 * has run.
	 */
	private static GraphServiceClient graphClient;
	/**
	 * The proxy is used only when all three strings are non-empty and port is above zero;
	 * otherwise requests go out directly.
	 */
	public Office365DownloadServiceImplDataTest(String proxyUserName, String password, String host, int port) {
		this.proxyUserName = proxyUserName;
		this.password = password;
		this.host = host;
		this.port = port;

	}

	/**
	 * Leaves the proxy fields null and port at 0, so both execute methods take the
	 * direct-connection branch.
	 */
	public Office365DownloadServiceImplDataTest() {
		
	}

	private static Logger logger = LogManager.getLogger(Office365DownloadServiceImplDataTest.class);

	
	
	/**
	 * getchildren rebuilds graphClient itself, so the assignment here is replaced straight away.
	 */
	public static void main(String[] args) throws IOException {
		
		graphClient= getGraphClient(1);
		
	     getchildren();

	}

	/**
	 * Sends a GET to downloadUrl with the token's access token as bearer; setDownloadUrl and
	 * setToken must be called first, since the token element is dereferenced directly.
	 */
	protected HttpResponse executeDownload() throws ClientProtocolException, IOException {
		logger.debug(" ............new path................." + downloadUrl);
		HttpClient httpclient = null;
		HttpGet httpGet = new HttpGet(downloadUrl);
		httpGet.addHeader("Authorization", BEARER + authorizationTokenElement.getAccessToken());
		httpGet.addHeader("Accept", "application/json;odata=verbose");
		httpGet.addHeader("Content-Type", "*/*");
		// StringUtils.isEmpty treats both null and "" as empty, so the User-Agent header is added
		// only when a decoration value is configured.
		if (!StringUtils.isEmpty(PCHelperConstant.getODBDecorationValue())) {
			httpGet.addHeader("User-Agent", PCHelperConstant.getODBDecorationValue());
			logger.debug("..add retry THROTTLE_DECOR..............." + PCHelperConstant.getODBDecorationValue());
		}

		// All four checks must pass; for example a host with port 0 falls through to the direct
		// connection.
		if (!StringUtils.isEmpty(proxyUserName) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(host)
				&& port > 0) {
			logger.debug(" using proxy ....");
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// AuthScope(host, port) limits the credentials to the proxy's host and port, so they
			// are offered only there.
			credsProvider.setCredentials(new AuthScope(host, port),
					new UsernamePasswordCredentials(proxyUserName, password));
			CloseableHttpClient proxyClient = HttpClients.custom().setDefaultCredentialsProvider(credsProvider).build();
			HttpHost proxy = new HttpHost(host, port);
			RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
			httpGet.setConfig(config);
			result = proxyClient.execute(httpGet);
		} else {
			logger.debug(" without proxy ....");
			httpclient = HttpClientUtil.getSSlConnection();
			result = httpclient.execute(httpGet);
		}

		// The response is returned unchecked; callers must test the status code and consume the
		// entity themselves.
		logger.debug(result.getStatusLine().getReasonPhrase() + "...Inside execute..."
				+ result.getStatusLine().getStatusCode());
		return result;
	}	
	
	/**
	 * Builds the same request as executeDownload; it differs only in turning a
	 * GraphServiceException into a synthetic response instead of letting it propagate.
	 */
	protected HttpResponse executeDownloadUsingGraph() throws IOException, ClientProtocolException {
		HttpClient httpclient = null;
		try {
			HttpGet httpGet = new HttpGet(downloadUrl);
			httpGet.addHeader("Authorization", BEARER + authorizationTokenElement.getAccessToken());
			httpGet.addHeader("Accept", "application/json;odata=verbose");
			httpGet.addHeader("Content-Type", "*/*");
			if (!StringUtils.isEmpty(PCHelperConstant.getODBDecorationValue())) {
				httpGet.addHeader("User-Agent", PCHelperConstant.getODBDecorationValue());
				logger.debug("..add retry THROTTLE_DECOR..............." + PCHelperConstant.getODBDecorationValue());
			}

			if (!StringUtils.isEmpty(proxyUserName) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(host)
					&& port > 0) {
				logger.debug(" using proxy ....");
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials(new AuthScope(host, port),
						new UsernamePasswordCredentials(proxyUserName, password));
				CloseableHttpClient proxyClient = HttpClients.custom().setDefaultCredentialsProvider(credsProvider)
						.build();
				HttpHost proxy = new HttpHost(host, port);
				RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
				httpGet.setConfig(config);
				result = proxyClient.execute(httpGet);
			} else {
				logger.debug(" without proxy ....");
				httpclient = HttpClientUtil.getSSlConnection();
				result = httpclient.execute(httpGet);
			}
			logger.debug(result.getStatusLine().getReasonPhrase() + "...Inside execute..."
					+ result.getStatusLine().getStatusCode());

		} catch (GraphServiceException e) {
			logger.error("... failed graph exception ... " + e.getResponseCode());
			HttpResponseFactory factory = new DefaultHttpResponseFactory();
			// A bare HTTP/1.1 response with the exception's status code, no reason phrase and no
			// entity, so a caller sees, say, 401 as a status rather than an exception.
			result = factory.newHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, e.getResponseCode(), null), null);
		}
		return result;
	}	
	
/**
 * Builds a new app-only client from the client id, secret and tenant id in PCHelperConstant on
 * every call; the credential obtains tokens from the authority host.
 */
public static GraphServiceClient<Request> getGraphClient(int cloudId) {
	    String authorityHost = "https://login.microsoftonline.com";
	    ClientSecretCredential clientSecretCredential = new ClientSecretCredentialBuilder()
            .clientId(PCHelperConstant.getGraphClientId())
            .clientSecret(PCHelperConstant.getGraphClientSecret())
			.tenantId(PCHelperConstant.getGraphTenantId())
            .authorityHost(authorityHost)
            .build();
        List<String> scopes = new ArrayList<String>();
        // The ".default" scope asks for every application permission already granted to the app
        // registration.
        scopes.add("https://graph.microsoft.com/.default");
        TokenCredentialAuthProvider tokenCredAuthProvider = new TokenCredentialAuthProvider(scopes, clientSecretCredential);
        GraphServiceClient<Request> graphClient = GraphServiceClient.builder()
            	  .authenticationProvider(tokenCredAuthProvider)
            	  .buildClient();
        // Sends all requests to the configured service root instead of the builder's default base
        // URL.
        graphClient.setServiceRoot(PCHelperConstant.getGraphServiceRoot());
	   
    return graphClient;
}

/**
 * POSTs to the permanentDelete action of a fixed drive item; IllegalStateException,
 * GraphServiceException and ClientException are printed, not thrown, and the method always returns
 * null.
 */
public static FileDownloadElement executeDownloadUsingGraphClient() throws IOException, ClientProtocolException {
	try {
			  String downloadUrl="/drives/b!koZ9YzKgNk6W_EAubUxwzrtXdzZWL7VCpzLGpFs-Pz_WtSoz24tvSJMsjGMdjZ6j/items/01GC2EWTPQZYCJ2LTYPVHK2Z7AS72UGKR2/permanentDelete";
			logger.debug("before execute request in graph client...");
			// Used as the POST body; an empty stream, read() gives end of stream at once.
			InputStream emptyBody=new InputStream() {
				
				  @Override public int read() throws IOException {
				   return -1; 
				  }
			};
			// A fresh client is built for this single request instead of reusing graphClient.
			getGraphClient(1).customRequest(downloadUrl, Object.class).buildRequest().post(emptyBody);
			System.out.println("......................");
	        
		}
		catch (IllegalStateException ee) {
			System.out.println("........" + ee);
		}
		catch (GraphServiceException e) {
			
			System.out.println("........" + e);
		}

		catch (ClientException ee) {
			System.out.println("........."+ee);
		}
	return null;	
}
/**
 * Rebuilds the static graphClient and prints the name, id and size of the items in a fixed drive's
 * root folder; errors are printed, and null is always returned.
 */
public static FileDownloadElement getchildren() throws IOException, ClientProtocolException {
	try {
			graphClient= getGraphClient(1);
			logger.debug("before execute request in graph client...");
			
			DriveItemCollectionPage driveItemCollectionPage=graphClient.drives("b!koZ9YzKgNk6W_EAubUxwzrtXdzZWL7VCpzLGpFs-Pz_WtSoz24tvSJMsjGMdjZ6j").root().children().buildRequest().get();
			// getCurrentPage holds only the first page of results; later items would need the
			// next-page request.
			driveItemCollectionPage.getCurrentPage().forEach(item->{
			 System.out.println("item name:"+item.name);
		     System.out.println("item id:"+item.id);
		     System.out.println("item size:"+item.size);
			 logger.debug("before execute request in graph client...");
			});
			
		} catch (IllegalStateException ee) {
			System.out.println("........" + ee);
		}
		catch (GraphServiceException e) {
			
			System.out.println("........" + e);
		}

		catch (ClientException ee) {
			ee.printStackTrace();
			System.out.println("client exception........."+ee);
		}
		return null;
}

/**
 * Looks up a fixed user's drive through the static graphClient and prints its id into a local
 * variable, leaving the driveId field untouched; a 401 also prints an unauthorized notice.
 */
public static void searchItem() throws IOException {
	
	String driveId = "";
	try {
		Drive drive = graphClient.users("jane.doe@mail.example").drive().buildRequest().get();
		driveId=drive.id;
		System.out.println("...drive Id:"+driveId);
		
	}
	catch(GraphServiceException e) {
		System.out.println("exception...."+e.getMessage());
		if(e.getResponseCode()==401) {
			System.out.println("un authorized........");
		}
		
	}
	
	
    
}
 /**
  * Needs the token set first for its account id; it also overwrites the static graphClient with
  * the singleton's client.
  */
 public String getPBFolderItemId() {
		// get the list of drives from user and pick the drive whose web URL ends in PB
		String pbFolderItemId = "";
		try {
			graphClient = getGraphClient();

			DriveCollectionRequest drivesRequest = graphClient
					.users(authorizationTokenElement.getAccountId()).drives().buildRequest();
			DriveCollectionPage driveCollectionPage = drivesRequest.get();
			// The loop does not stop at a match, so if several drives qualify the last one on the
			// first page wins, and only that page is examined.
			for (Drive drive : driveCollectionPage.getCurrentPage()) {
				if (isPBDrive(drive.webUrl)) {
					pbFolderItemId = drive.id;
					driveId = pbFolderItemId;
				}
			}

		} catch (GraphServiceException e) {
			logger.error("GraphServiceException", e);
			// "401" marks an unauthorized call, while "" means no PB drive was found or another
			// error occurred.
			if (e.getResponseCode() == 401) {
				pbFolderItemId = "401";
			}
		} catch (Exception e) {
			logger.error("graph exception to get id:", e);
		}
		logger.debug("driveId:" + driveId);
		return pbFolderItemId;
	}

	/**
	 * Unlike the static getGraphClient(int), this returns the client held by the Graph singleton
	 * rather than building a new one.
	 */
	private GraphServiceClient<Request> getGraphClient() {
		return Graph.getInstance().getGraphClient();
	}

	private static boolean isPBDrive(String webUrl) {
		boolean pbDrive = false;
		try {
			// Takes the text after the last slash, e.g. ".../sites/x/PB" gives "PB"; a URL ending
			// in "/" gives "" and so false, and a null URL throws, which the catch turns into
			// false.
			String docLibraryName = webUrl.substring(webUrl.lastIndexOf("/") + 1);
			if (!StringUtils.isEmpty(docLibraryName) && docLibraryName.equalsIgnoreCase("PB")) {
				pbDrive = true;
			}
		} catch (Exception e) {
			logger.error(webUrl + "...unable to get drive .... " + e.getMessage());
			pbDrive = false;
		}
		return pbDrive;
	}
	
	public HttpResponse getResult() {
		return result;
	}

	public void setResult(HttpResponse result) {
		this.result = result;
	}

	public PciAuthorizationTokenElement getToken() {
		return authorizationTokenElement;
	}

	/**
	 * Must be set before either execute method or getPBFolderItemId is called.
	 */
	public void setToken(PciAuthorizationTokenElement authorizationTokenElement) {
		this.authorizationTokenElement = authorizationTokenElement;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDriveId() {
		return driveId;
	}

	/**
	 * getPBFolderItemId also writes this field when it finds a PB drive.
	 */
	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}
}
