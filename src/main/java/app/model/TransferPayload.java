/*
 * Mutable holder for a transfer reply: a request id, a client reference, a nested ResultStatus
 * with code, message and reference, and a nested Option with identifier and label. Only setters
 * are provided; values are read from the public fields.
 */
package app.model;

public class TransferPayload {

	public String requestId;
	public String clientRef;
	public ResultStatus resultStatus;

	public void setClientRef(String clientRef) {
		this.clientRef = clientRef;
	}

	public Option option;

	public void setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public static class ResultStatus {

		public String code;
		public String message;
		public String reference;

		public void setCode(String code) {
			this.code = code;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}

	}

	public static class Option {

		public String identifier;
		public String label;

		/**
		 * Named setId but writes identifier.
		 */
		public void setId(String identifier) {
			this.identifier = identifier;
		}

		public void setLabel(String label) {
			this.label = label;
		}

	}

}
