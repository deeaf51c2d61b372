/*
 * Declares the contract for a service that restores or downloads backed-up content described by
 * Cloud, BackupFile, FileInfo and BackUpImage records. By signature the operations take three
 * shapes: those returning a DownloadTO, those given an HttpServletResponse as the output target,
 * and boolean, void or byte-array ones for in-place restores and contact photos. Every method
 * takes a Cloud as its first or second argument, and the interface itself imposes no order of
 * calls.
 */
package com.pg.sync.service;

import com.microsoft.graph.requests.GraphServiceClient;
import com.parablu.pcbd.domain.BackUpImage;
import com.parablu.pcbd.domain.Cloud;
import com.parablu.pcbd.domain.MailAttachment;
import com.parablu.pcbd.domain.OfficeBackupPolicy;
import com.pg.domain.BackupFile;
import com.pg.domain.FileInfo;
import com.pg.element.FileElement;
import com.pg.element.RestoreElement;
import com.pg.paracloud.to.DownloadFileTO;
import com.pg.paracloud.to.DownloadTO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public interface SyncDownloadService {

	/**
	 * Returns a DownloadTO rather than writing to a response; the same ten leading parameters are
	 * repeated by the portal file and folder variants.
	 */
	public DownloadTO restoreFile(Cloud cloudInfo, String deviceName, String groupName, String vaultId,
			String loggedInUserName, String restorePath, String deviceIdd, String deviceId, String usnId, boolean st);

	/**
	 * Extends restoreFile's parameters with a response plus desktopSyncESmRowId and versionId.
	 */
	public DownloadTO restoreFileForPortal(Cloud cloudInfo, String deviceName, String groupName, String vaultId,
			String loggedInUserName, String restorePath, String deviceIdd, String deviceId, String usnId, boolean st,
			HttpServletResponse response, String desktopSyncESmRowId, String versionId);

	/**
	 * Being void, this call can report results only through the response and the jobInfo map and
	 * skippedList that the caller supplies.
	 */
	public void restoreFilesFromCloud(Cloud cloudInfo, RestoreElement restoreElement, String deviceId,
			HttpServletResponse response, int cloudConnectorPoolSize, long restoreStartTime, long restoreEndTime,
			Map<String, Long> jobInfo, List<FileElement> skippedList);

	public void downloadFileFromPGForPortal(Cloud cloudInfo, HttpServletResponse response, FileInfo fileInfo,
			String loggedInUserName, String deviceIdd, String deviceId, BackupFile backupFiles);

	/**
	 * Receives both decryptedCloudToken and authToken, with versionFiles and virtual as separate
	 * flags.
	 */
	public boolean downloadFileFromCloudForPortal(Cloud cloudInfo, String deviceName, String groupName,
			BackupFile backupFiles, List<String> pathList, String decryptedCloudToken, HttpServletResponse response,
			boolean versionFiles, boolean virtual, String authToken);

	public void downloadFolderFromCloudForPortal(Cloud cloudInfo, String deviceName, String groupName,
			HttpServletResponse response, boolean versionFiles, DownloadFileTO downloadFileTO, DownloadTO downloadTO);

	/**
	 * Takes exactly the same parameters as restoreFileForPortal, so the two are told apart only by
	 * which method is called.
	 */
	public DownloadTO restoreFolderForPortal(Cloud cloudInfo, String deviceName, String groupName, String vaultId,
			String loggedInUserName, String restorePath, String deviceIdd, String deviceId, String usnId, boolean st,
			HttpServletResponse response, String desktopSyncESmRowId, String versionId);

	/**
	 * The only method whose Cloud is not the first argument; isZip and tenantId are passed
	 * alongside the DownloadFileTO.
	 */
	public DownloadTO downloadZipSyncFileForPortal(DownloadFileTO downloadFileTO, Cloud cloudInfo,
			HttpServletResponse response, String tenantId, boolean isZip, String groupName);

	/**
	 * The caller owns and supplies both the GraphServiceClient and the OkHttpClient used for this
	 * attachment download.
	 */
	public void downloadFileFromCloudForPortalForAttachment(Cloud cloudInfo, String userId, String deviceId,
			BackUpImage backup, List<String> miniBackupList, String cloudToken, HttpServletResponse response,
			boolean isFromVersion, MailAttachment mailAttachment, GraphServiceClient<Request> graphServiceClient,
			OkHttpClient httpClient);

	/**
	 * Takes both cloudToken and providerToken plus a useCloudToken flag, and two separate flags
	 * named recyclebinRestore and recycleRestore.
	 */
	public boolean inPlaceRestoreForExchangeFromCloud(Cloud cloudInfo, String deviceName, String groupName,
			BackupFile backupFiles, String accountName, String authToken, boolean recyclebinRestore, String cloudToken,
			boolean restoreSubfolders, OfficeBackupPolicy backupPolicyObject, String providerToken,
			boolean recycleRestore, boolean useCloudToken);

	public boolean inPlaceRestoreForOndriveFromCloud(Cloud cloudInfo, BackupFile backupFiles, String deviceName,
			String groupName, OfficeBackupPolicy backupPolicyObject, boolean recyclebinRestore, boolean recycleRestore);

	/**
	 * Shares the attachment method's inputs except the response, and returns the content as a byte
	 * array instead.
	 */
	public byte[] downloadFromCloudContactsPhotoForPortal(Cloud cloudInfo, String userId, String deviceId,
			BackUpImage backup, List<String> miniBackupList, String cloudToken, boolean isFromVersion,
			MailAttachment mailAttachment, GraphServiceClient<Request> graphServiceClient, OkHttpClient httpClient);

	/**
	 * Differs from the cloud variant above by also taking a FileInfo.
	 */
	public boolean inPlaceRestoreForOndriveFromPg(Cloud cloudInfo, BackupFile backupFiles, FileInfo fileInfo,
			String deviceName, String groupName, OfficeBackupPolicy backupPolicyObject, boolean recyclebinRestore,
			boolean recycleRestore);

	public void inPlaceRestoreForContactFromCloud(Cloud cloudInfo, String deviceName, String groupName,
			BackupFile backupFiles, String accountName, String authToken);

	/**
	 * Same parameters as the contact restore, plus restoreSubfolders.
	 */
	public void inPlaceRestoreForTasksFromCloud(Cloud cloudInfo, String deviceName, String groupName,
			BackupFile backupFiles, String accountName, String authToken,
			boolean restoreSubfolders);

	/**
	 * Returns a boolean and takes both a BackupFile and a FileInfo, with isattachAvailable and
	 * kickStart flags.
	 */
	public boolean downloadMailFromPG(Cloud cloudInfo, String loggedInUserName, String deviceIdd, BackupFile backupFiles,
			HttpServletResponse response, boolean isattachAvailable, boolean kickStart, String providerToken,
			FileInfo fileInfo);
}
