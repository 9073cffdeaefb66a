package app.scanner.upload.status

/**
 * Upload progress of a picture.
 */
enum class UploadStatus {
    STATUS_IDLE, //空闲状态
    STATUS_UPLOADING, //上传中
    STATUS_UPLOAD_SUCCEED, //上传成功
    STATUS_UPLOAD_FAILED, //上传失败
}
