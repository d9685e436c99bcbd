      * customer record
       01  CUST-REC.
           05  CUST-ID          PIC X(10).
           05  BALANCE          PIC S9(7)V99 COMP-3.
           05  PHONES OCCURS 3 TIMES.
               10  PHONE-NO     PIC X(12).
