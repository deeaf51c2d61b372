package com.pg.controller;

import com.microsoft.graph.requests.GraphServiceClient;
import com.pg.service.impl.Office365DownloadServiceImplDataTest;

import okhttp3.Request;

/**
 * Holds the one Graph client that is shared by its callers, built on first use from the Graph
 * settings.
 */
public class Graph {

	private static final Graph INSTANCE = new Graph();

	private GraphServiceClient<Request> graphClient;

	private Graph() {
	}

	public static Graph getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so that callers arriving at the same time on first use build only one client;
	 * every later call returns that same client.
	 */
	public synchronized GraphServiceClient<Request> getGraphClient() {
		if (graphClient == null) {
			graphClient = Office365DownloadServiceImplDataTest.getGraphClient(1);
		}
		return graphClient;
	}
}
