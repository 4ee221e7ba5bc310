package velrato.android.common.data.api.jsonModel

/**
 * Marks a class that the server's JSON is read into or written from.
 */
interface JsonModel
